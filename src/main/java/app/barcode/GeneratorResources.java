/*
 * Holds five parallel tables for the generator entries: colored icons, gray icons, title strings,
 * short names and key prefixes. Each table has 18 entries, and the same index in every table
 * refers to the same entry. Adding, removing or reordering an entry therefore means editing all
 * five tables at the same position, or lookups by index will mix entries.
 */
package app.barcode;

import tool.scanner.qrscan.barcodescan.R;

/**
 * 生成器资源
 */
public class GeneratorResources {
    /**
     * Index order here fixes the order for every table: 0 is App, 4 is the clipboard entry and 17
     * is Calendar.
     */
    public static final int[] icons = new int[]{
            R.drawable.ic_app,              // App
            R.drawable.ic_contact,          // Contact
            R.drawable.ic_wifi_blue,        // Wifi
            R.drawable.ic_text,             // Text
            R.drawable.ic_clipboard,        // Share clipboard
            R.drawable.ic_web_theme,        // Web
            R.drawable.ic_email,            // Email
            R.drawable.ic_telephone,        // Telephone
            R.drawable.ic_paypal,           // Paypal
            R.drawable.ic_instagram_png,    // Instagram
            R.drawable.ic_facebook,         // Facebook
            R.drawable.ic_whatsapp,         // WhatsApp
            R.drawable.ic_youtube,          // YouTube
            R.drawable.ic_twitter,          // Twitter
            R.drawable.ic_spotify,          // Spotify
            R.drawable.ic_viber,            // Viber
            R.drawable.ic_my_card,          // My card
            R.drawable.ic_calendar,         // Calendar
    };

    /**
     * Gray counterpart of icons at the same index; for example, index 2 is the Wifi icon in both
     * tables.
     */
    public static final int[] grayIcons = new int[]{
            R.drawable.ic_app_gray,         // App
            R.drawable.ic_contact_gray,     // Contact
            R.drawable.ic_wifi_gray,        // Wifi
            R.drawable.ic_text_gray,        // Text
            R.drawable.ic_clipboard_gray,   // Share clipboard
            R.drawable.ic_web_gray,         // Web
            R.drawable.ic_email_gray,       // Email
            R.drawable.ic_telephone_gray,   // Telephone
            R.drawable.ic_paypal_gray,      // Paypal
            R.drawable.ic_instagram_gray,   // Instagram
            R.drawable.ic_facebook_gray,    // Facebook
            R.drawable.ic_whatsapp_gray,    // WhatsApp
            R.drawable.ic_youtube_gray,     // YouTube
            R.drawable.ic_twitter_gray,     // Twitter
            R.drawable.ic_spotify_gray,     // Spotify
            R.drawable.ic_viber_gray,       // Viber
            R.drawable.ic_my_card_gray,     // My card
            R.drawable.ic_calendar_gray,    // Calendar
    };

    /**
     * String resource IDs. Index 4 takes its title from button_share_clipboard rather than from a
     * main_generator string.
     */
    public static final int[] titles = new int[]{
            R.string.main_generator_app,
            R.string.main_generator_contact,
            R.string.main_generator_wifi,
            R.string.main_generator_text,
            R.string.button_share_clipboard,
            R.string.main_generator_web,
            R.string.main_generator_email,
            R.string.main_generator_telephone,
            R.string.main_generator_paypal,
            R.string.main_generator_instagram,
            R.string.main_generator_facebook,
            R.string.main_generator_whatsapp,
            R.string.main_generator_youtube,
            R.string.main_generator_twitter,
            R.string.main_generator_spotify,
            R.string.main_generator_viber,
            R.string.main_generator_my_card,
            R.string.main_generator_calendar,
    };

    /**
     * Short labels, several of which differ from the titles; for example, index 4 is "Clip" and
     * index 7 is "Tel". In the prefixes table below, index 4 shares "TEXT_" with index 3, so the
     * clipboard and text entries get the same prefix.
     */
    public static final String[] names = new String[]{
            "App",
            "Contact",
            "Wifi",
            "Text",
            "Clip",
            "Web",
            "Email",
            "Tel",
            "Paypal",
            "Instagram",
            "Facebook",
            "WhatsApp",
            "Youtube",
            "Twitter",
            "Spotify",
            "Viber",
            "MyCard",
            "Calendar",
    };

    // 前缀
    public static final String[] prefixes = new String[]{
            "APP_",
            "CONTACT_",
            "WIFI_",
            "TEXT_",
            "TEXT_",
            "WEBSITE_",
            "EMAIL_",
            "TELEPHONE_",
            "PAYPAL_",
            "INSTAGRAM_",
            "FACEBOOK_",
            "WHATSAPP_",
            "YOUTUBE_",
            "TWITTER_",
            "SPOTIFY_",
            "VIBER_",
            "MY_CARD_",
            "CALENDAR_",
    };
}
