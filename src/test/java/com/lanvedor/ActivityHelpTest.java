/*
 * Robolectric tests of the help screen, reached in two ways: from MainActivity's help icon and
 * from the help button that an empty image list shows. The first test checks the two-page pager
 * and its dot indicator. The second checks where back leads: to MainActivity or to ActivityBase,
 * depending on where help was opened from. An ActivityHelp built without any intent only finishes.
 */
package com.lanvedor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvedor.activity.ActivityBase;
import com.lanvedor.activity.ActivityHelp;
import com.lanvedor.activity.MainActivity;
import com.lanvedor.fragment.FragmentImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpTest extends AppTest {

    @Test
    public void helpPagesDotsAndBackToMain() {
        // The intent that the tap started is used to build ActivityHelp, so any extras set by
        // MainActivity reach the help screen.
        Intent intent = tap(startMain(), R.id.img_help);
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, intent).setup().get();
        ViewPager pager = help.findViewById(R.id.layout_view_pager);
        LinearLayout dots = help.findViewById(R.id.dotlayout);
        // The pager has two pages, so the dot layout has two dots.
        assertEquals(2, pager.getAdapter().getCount());

        // Runs pending main-thread work so the screen's set-up is done before the page changes.
        idle();
        // Robolectric draws nothing, so a smooth scroll would never move.
        pager.setCurrentItem(1, false);
        // On page 1 the second dot is green and the first gray, so the dots follow the current
        // page.
        assertEquals(R.drawable.gray_circle, drawableOf(dots.getChildAt(0)));
        assertEquals(R.drawable.green_circle, drawableOf(dots.getChildAt(1)));

        help.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpOfAnEmptyListGoesBackToTheLists() {
        // The set-up leaves the statuses folder empty, which is the case where the help button
        // shows.
        ActivityBase base = openBase(R.id.relative_whatsapp);
        View helpButton = find(base, FragmentImage.class, R.id.btn_app);
        assertEquals(View.VISIBLE, helpButton.getVisibility());
        helpButton.performClick();
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, shadowOf(app).getNextStartedActivity()).setup().get();

        help.onBackPressed();
        // When help is opened from the lists, back returns to ActivityBase instead of
        // MainActivity.
        assertEquals(ActivityBase.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // Built without an intent, so this screen has no origin to return to.
        ActivityHelp other = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        other.findViewById(R.id.img_back).performClick();
        assertTrue(other.isFinishing());
        // Back from this screen only finishes it and starts nothing.
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }
}
