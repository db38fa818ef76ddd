// Stand-in for me.shihao.library.XRadioGroup (the library is not served).
package me.shihao.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout whose RadioButtons, at any depth inside it, are checked one at a time, like a
 * RadioGroup whose buttons may sit in nested layouts.
 */
public class XRadioGroup extends LinearLayout {
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange;

    public XRadioGroup(Context context) {
        this(context, null);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        join(this);
    }

    private void join(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                if (button.getId() == View.NO_ID) {
                    button.setId(View.generateViewId());
                }
                if (button.isChecked()) {
                    check(button.getId());
                }
                button.setOnCheckedChangeListener((view, isChecked) -> {
                    if (isChecked && !mProtectFromCheckedChange) {
                        check(view.getId());
                    }
                });
            } else if (child instanceof ViewGroup) {
                join((ViewGroup) child);
            }
        }
    }

    /** Checks the button with this id and unchecks the one checked before. */
    private void check(int id) {
        if (mCheckedId != View.NO_ID && mCheckedId != id) {
            View previous = findViewById(mCheckedId);
            if (previous instanceof RadioButton) {
                mProtectFromCheckedChange = true;
                ((RadioButton) previous).setChecked(false);
                mProtectFromCheckedChange = false;
            }
        }
        mCheckedId = id;
    }

    /** The id of the checked button, or View.NO_ID when none is. */
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
}
