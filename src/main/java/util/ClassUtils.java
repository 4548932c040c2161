package util;

/**
 * Class checks by name.
 */
public class ClassUtils {

    /**
     * True when the class of that name exists and is superClass or extends it.
     */
    public static boolean isSubclass(String className, Class<?> superClass) {
        try {
            // false loads the class without running its static initializers.
            return superClass.isAssignableFrom(Class.forName(className, false, ClassUtils.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
