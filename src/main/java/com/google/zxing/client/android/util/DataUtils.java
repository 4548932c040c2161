package com.google.zxing.client.android.util;

import java.util.Random;

public class DataUtils {
	/**
	 * Decides at random (one in five) whether to show the advertisement
	 * */
	public static boolean isShowAdv() {
		Random random = new Random();
		// nextInt(5) returns 0 to 4, so this is true one time in five on average.
		int num = random.nextInt(5);
		return num == 0;
	}
}
