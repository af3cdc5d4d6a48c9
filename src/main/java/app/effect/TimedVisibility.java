/*
 * Shows and hides a view by a start and end time in milliseconds, where 0 means that bound is
 * unset. updateVisibility takes the current time and picks a branch by which bounds are set. A
 * start or end animation runs only on a tick exactly equal to that bound. An animate flag of "0"
 * means a 300 ms fade and "1" means a blink. refreshVisibility sets the starting state before any
 * time is known.
 */
package app.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import app.ui.TimeStringUtils;

import java.util.Scanner;
import java.util.regex.MatchResult;

public class TimedVisibility
{
    private long startTime;
    private long endTime;
    private String startAnimate ;
    private String endAnimate ;
    private View targetView;

    /**
     * Reads the first "minutes:seconds" pair in the text; e.g. "2:30" gives 2*60000 + 30*1000 =
     * 150000. Blank text gives 0, and text without such a pair makes match() throw
     * IllegalStateException.
     */
    private long parseTimeMillis(String sTime)
    {
        long totalTime = 0;

        if (TimeStringUtils.isBlank(sTime))
        {
            return 0;
        }

        Scanner s=new Scanner(sTime);
        String sReg = "(\\d+):(\\d+)";

        s.findInLine(sReg);

        MatchResult result = s.match();
        totalTime += Integer.parseInt(result.group(1))*60*1000;
        totalTime+=Integer.parseInt(result.group(2))*1000;
        s.close();

        return totalTime;
    }

    public void updateVisibility(int currenttime)
    {
        // Between start and end no branch applies, so the view keeps the visibility set on the
        // start tick.
        if ((startTime > 0) && (endTime > 0))
        {
            if (currenttime < startTime)
            {
                targetView.setVisibility(View.GONE);
            }
            else if (currenttime == startTime)
            {
                targetView.setVisibility(View.VISIBLE);
                if (startAnimate.equals("0"))
                {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "alpha", 0F, 1F);
                    anim.setDuration(300);
                    anim.start();

                }
            }
            else if (currenttime == endTime)
            {
                hideAtEnd();
            }
            else if (currenttime > endTime)
            {
                targetView.setVisibility(View.GONE);
            }
        }
        else if ((startTime > 0) && (endTime == 0))
        {
            if (currenttime < startTime)
            {
                targetView.setVisibility(View.GONE);
            }
            else if (currenttime == startTime)
            {
                targetView.setVisibility(View.VISIBLE);
                if (startAnimate.equals("0"))
                {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "alpha", 0F, 1F);
                    anim.setDuration(300);
                    anim.start();
                }
            }
            else if (currenttime > startTime)
            {
                targetView.setVisibility(View.VISIBLE);
            }
        }
        else if ((startTime == 0))
        {
            if (endTime > 0)
            {
                if (currenttime < endTime)
                {
                    targetView.setVisibility(View.VISIBLE);
                }
                else if (currenttime == endTime)
                {
                    hideAtEnd();
                }
                else if (currenttime > endTime)
                {
                    targetView.setVisibility(View.GONE);
                }
            }
        }

        // Either flag set to "1" makes both boundary ticks blink, as eight 150 ms passes from 0 to
        // 1. With a bound left at 0, a tick of 0 also matches it.
        if (startAnimate.equals("1") || endAnimate.equals("1"))
        {
            if (currenttime == startTime || currenttime == endTime)
            {
                ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "alpha", 0F, 1F);
                anim.setRepeatCount(7);
                anim.setDuration(150);
                anim.start();
            }
        }
    }

    /** Hides the view at its end time, after its fade-out when it has one. */
    private void hideAtEnd()
    {
        if (endAnimate.equals("0"))
        {
            ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "alpha", 1F, 0F);
            anim.setDuration(300);
            // Setting GONE only when the fade ends lets the fade be seen before the view leaves
            // the layout.
            anim.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    targetView.setVisibility(View.GONE);
                }
            });
            anim.start();
        }
        else
        {
            targetView.setVisibility(View.GONE);
        }
    }

    /**
     * With both bounds set, the view is visible only if start lies after end. A start alone hides
     * the view until its start tick. An end alone shows it until its end tick. No bounds leave it
     * unchanged.
     */
    public void refreshVisibility()
    {
        if ((startTime > 0) && (endTime > 0))
        {
            if (startTime > endTime)
            {
                targetView.setVisibility(View.VISIBLE);
            }
            else
            {
                targetView.setVisibility(View.GONE);
            }
        }
        else if ((startTime > 0))
        {
            targetView.setVisibility(View.GONE);
        }
        else if ((endTime > 0))
        {
            targetView.setVisibility(View.VISIBLE);
        }
    }
}
