/*
 * A compound view that inflates a layout holding a left and a right TextView and styles both from
 * attributes. Each constructor runs init, which first reads the styled attributes when an
 * AttributeSet exists, then inflates, finds both views and applies the text, pixel sizes, colors
 * and margins. After construction, textValue and setRightTextColor change only the right TextView.
 */
package cn.eltevel.lianpin.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevel.lianpin.R

class AccountInfoTextLayout : RelativeLayout {

    private lateinit var mLeftTextView: TextView
    private var leftText: String? = null
    private var leftTextSize: Float = 16f
    private var leftTextColor = Color.LTGRAY
    private var rightText: String? = null
    /**
     * Has no backing field, so it always reflects whatever the right TextView currently shows,
     * including text set from the rightText attribute.
     */
    var textValue: String
        get() = mRightTextView.text.toString()
        set(value) {
            mRightTextView.text = value
        }
    private var rightTextSize: Float = 16f
    private var rightTextColor = Color.LTGRAY
    private lateinit var mRightTextView: TextView
    private var rightTextMargin: Float = 0f
    private var rightTextBg: Drawable? = null
    private var horizontalMargin: Float = 0f
    private var verticalMargin: Float = 0f

    /**
     * Without attributes the field defaults stay in place, so both sizes are 16px; from XML, a
     * missing size attribute gives 36px instead.
     */
    constructor(context: Context): super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // The typed array must be recycled, as it is below, once every attribute has been
            // read.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountInfoTextLayout)
            verticalMargin = typedArray.getDimension(R.styleable.AccountInfoTextLayout_verticalMargin, 0f)
            horizontalMargin = typedArray.getDimension(R.styleable.AccountInfoTextLayout_horizontalMargin, 0f)
            // Falls back to 54px when the attribute is absent, so the right text is offset even if
            // no margin is declared.
            rightTextMargin =
                    typedArray.getDimension(R.styleable.AccountInfoTextLayout_rightTextMargin, 54f)
            leftText = typedArray.getString(R.styleable.AccountInfoTextLayout_leftText)
            leftTextSize =
                    typedArray.getDimension(R.styleable.AccountInfoTextLayout_leftTextSize, 36f)
            leftTextColor =
                    typedArray.getColor(R.styleable.AccountInfoTextLayout_leftTextColor, Color.LTGRAY)

            rightText = typedArray.getString(R.styleable.AccountInfoTextLayout_rightText)
            rightTextSize = typedArray.getDimension(
                    R.styleable.AccountInfoTextLayout_rightTextSize, 36f)
            rightTextColor = typedArray.getColor(R.styleable.AccountInfoTextLayout_rightTextColor,
                    Color.LTGRAY)
            typedArray.recycle()
        }

        // Inflating with this as the root attaches the layout's views here, which is why the
        // findViewById lookups below can find them.
        View.inflate(context, R.layout.layout_account_info_text, this)
        mLeftTextView = findViewById(R.id.tv_info_left)
        mRightTextView = findViewById(R.id.tv_info_right)
        mLeftTextView.text = leftText
        // getDimension has already converted to pixels, so the size is applied in PX units to
        // avoid scaling it a second time.
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
        mLeftTextView.setTextColor(leftTextColor)
        // Throws ClassCastException if the right view's layout params do not support margins.
        val layoutParams = mRightTextView.layoutParams as MarginLayoutParams
        // Each float is truncated separately, so horizontalMargin 10.6 and rightTextMargin 54 give
        // 10 + 54 = 64px.
        layoutParams.leftMargin = horizontalMargin.toInt() + rightTextMargin.toInt()
        layoutParams.topMargin = verticalMargin.toInt()
        layoutParams.bottomMargin = verticalMargin.toInt()
        // Assigning the params back makes the view pick up the margin changes.
        mRightTextView.layoutParams = layoutParams
        mRightTextView.text = rightText
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize)
        mRightTextView.setTextColor(rightTextColor)
        mRightTextView.background = rightTextBg
    }

    /**
     * Expects a color resource id, which is resolved against the current theme; a raw ARGB value
     * is not a resource id and will not resolve.
     */
    fun setRightTextColor(@ColorRes colorRes: Int) {
        mRightTextView.setTextColor(ContextCompat.getColor(context, colorRes))

    }

}
