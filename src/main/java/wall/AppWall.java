package wall;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.model.switcher.SwitchModel;

/**
 * The app wall as the ads see it: its gift loader hands out the gifts that are ready to show.
 */
public class AppWall {
    private static final AppWall INSTANCE = new AppWall();

    public static AppWall getInstance() {
        return INSTANCE;
    }

    /**
     * Before the app wall is started there are no gifts: an empty loader.
     */
    public SwitchModel getGiftLoader() {
        AppWallManager manager = AppWallManager.getInstance();
        // While disabled, each call returns a new SwitchModel, so data handed to one is not kept
        // for the next call.
        return manager.isEnabled() ? manager.getSwitchModel() : new SwitchModel();
    }
}
