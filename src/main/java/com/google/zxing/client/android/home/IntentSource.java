package com.google.zxing.client.android.home;

/**
 * Which type of URL generated the input intent?
 */
enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  /**
   * Used when the input came from none of the listed sources.
   */
  NONE
}
