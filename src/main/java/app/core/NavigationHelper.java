/*
 * Shows and removes generator input fragments in the single R.id.fragment_container of an
 * AppCompatActivity. showFragmentAt turns a position from 0 to 17 into a new BaseInputFragment
 * subclass, links its empty-input listener to its create button, and adds it under the tag stored
 * at the same index of FRAGMENT_TAGS. popCurrentFragment and removeCurrentFragment find whichever
 * fragment now sits in that container and remove it with slide animations. Every transaction uses
 * commitAllowingStateLoss, so it can run after the activity state is saved, and the change can be
 * lost if that state is later restored.
 */
package app.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.generator.input.AppGeneratorFragment;
import app.generator.input.BaseInputFragment;
import app.generator.input.CalendarGeneratorFragment;
import app.generator.input.ClipboardGeneratorFragment;
import app.generator.input.ContactGeneratorFragment;
import app.generator.input.EmailInputFragment;
import app.generator.input.FacebookInputFragment;
import app.generator.input.InstagramInputFragment;
import app.generator.input.MyCardFragment;
import app.generator.input.PayPalFragment;
import app.generator.input.SpotifyFragment;
import app.generator.input.TelephoneFragment;
import app.generator.input.TextGeneratorFragment;
import app.generator.input.TwitterFragment;
import app.generator.input.ViberFragment;
import app.generator.input.WebFragment;
import app.generator.input.WhatsAppFragment;
import app.generator.input.WifiFragment;
import app.generator.input.YoutubeFragment;

import tool.scanner.qrscan.barcodescan.R;

public class NavigationHelper {

    /**
     * Order matters here: entry i must be the tag of the fragment built in case i of
     * showFragmentAt. The 18 entries match cases 0 to 17.
     */
    private static final String[] FRAGMENT_TAGS = {
            AppGeneratorFragment.TAG, ContactGeneratorFragment.TAG,
            WifiFragment.TAG, TextGeneratorFragment.TAG, ClipboardGeneratorFragment.TAG,
            WebFragment.TAG, EmailInputFragment.TAG,
            TelephoneFragment.TAG, PayPalFragment.TAG,
            InstagramInputFragment.TAG, FacebookInputFragment.TAG,
            WhatsAppFragment.TAG, YoutubeFragment.TAG,
            TwitterFragment.TAG, SpotifyFragment.TAG,
            ViberFragment.TAG, MyCardFragment.TAG,
            CalendarGeneratorFragment.TAG
    };

    public static Fragment getCurrentFragment(AppCompatActivity activity) {
        // Returns the fragment most recently added to the container, or null when the container is
        // empty.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns true when a fragment was found and its removal was committed, and false when the
     * container was empty.
     */
    public static boolean popCurrentFragment(AppCompatActivity activity) {
        Fragment currentFragment = getCurrentFragment(activity);
        if (currentFragment != null) {
            removeFragment(activity, currentFragment,
                    R.anim.window_right_in, R.anim.window_right_out);
            return true;
        }
        return false;
    }

    public static void removeFragment(AppCompatActivity activity, Fragment target,
                                      int enter, int exit) {
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
        // Passing -1 for either animation skips custom animations altogether.
        if (enter != -1 && exit != -1) {
            tx.setCustomAnimations(enter, exit);
        }
        tx.remove(target);
        // The commit runs asynchronously, so the fragment is still present just after this call
        // returns.
        tx.commitAllowingStateLoss();
    }

    /**
     * Works like popCurrentFragment but gives no result.
     */
    public static void removeCurrentFragment(AppCompatActivity activity) {
        Fragment currentFragment = getCurrentFragment(activity);
        if (currentFragment != null) {
            removeFragment(activity, currentFragment,
                    R.anim.window_right_in, R.anim.window_right_out);
        }
    }

    public static void addFragment(AppCompatActivity activity,
                                   int enter, int exit, int containerId,
                                   Fragment target, String tag) {
        FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
        if (enter != -1 && exit != -1) {
            tx.setCustomAnimations(enter, exit);
        }
        // Uses add rather than replace, so earlier fragments stay underneath and
        // getCurrentFragment then returns the newest one.
        tx.add(containerId, target, tag);
        tx.commitAllowingStateLoss();
    }

    /**
     * Show a fragment at the given index.
     */
    public static void showFragmentAt(AppCompatActivity activity, Bundle args, int position) {
        // Positions of 18 or more stop here. Negative positions pass this check and reach the
        // default case, which also returns.
        if (position >= FRAGMENT_TAGS.length) return;

        BaseInputFragment target = null;
        switch (position) {
            case 0: target = new AppGeneratorFragment(); break;
            case 1: target = new ContactGeneratorFragment(); break;
            case 2: target = new WifiFragment(); break;
            case 3: target = new TextGeneratorFragment(); break;
            case 4: target = new ClipboardGeneratorFragment(); break;
            case 5: target = new WebFragment(); break;
            case 6: target = new EmailInputFragment(); break;
            case 7: target = new TelephoneFragment(); break;
            case 8: target = new PayPalFragment(); break;
            case 9: target = new InstagramInputFragment(); break;
            case 10: target = new FacebookInputFragment(); break;
            case 11: target = new WhatsAppFragment(); break;
            case 12: target = new YoutubeFragment(); break;
            case 13: target = new TwitterFragment(); break;
            case 14: target = new SpotifyFragment(); break;
            case 15: target = new ViberFragment(); break;
            case 16: target = new MyCardFragment(); break;
            case 17: target = new CalendarGeneratorFragment(); break;
            default: return;
        }
        if (target == null) return;
        // The arguments are attached before the fragment is added, so they are already set when it
        // is created.
        if (args != null) target.setArguments(args);
        final BaseInputFragment finalTarget = target;
        // Keeps the create button enabled exactly while the input is not empty. finalTarget exists
        // so the anonymous listener can capture the fragment.
        target.setInputListener(new BaseInputFragment.OnInputEmptyListener() {
            @Override
            public void onInputEmptyChanged(boolean empty) {
                finalTarget.setCreateEnabled(!empty);
            }
        });
        // The tag comes from the same position, so position 2 builds a WifiFragment and tags it
        // with WifiFragment.TAG.
        addFragment(activity, R.anim.window_right_in, R.anim.window_right_out,
                R.id.fragment_container, target, FRAGMENT_TAGS[position]);
    }
}
