/*
 * Builds a labelled row with a left text, a right text, a right image and an optional divider,
 * inflated from R.layout.layout_info_text into this RelativeLayout. Each constructor calls init,
 * which first copies any XML attributes into fields and then applies them to the inflated child
 * views. The public setters change the left and right texts, the right text colour and the
 * right-side images after construction. They rely on init having already assigned the lateinit
 * view fields.
 */
package cn.eltevel.lianpin.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.eltevel.lianpin.R

class InfoTextLayout : RelativeLayout {
    private lateinit var mLeftTextView: TextView
    private lateinit var mRightTextView: TextView
    private lateinit var mRightImageView: ImageView

    /**
     * Both margins hold pixel values, because getDimension converts XML dimensions to pixels; they
     * are cast to Int when applied.
     */
    private var horizontalMargin: Float = 0F
    private var verticalMargin: Float = 0F
    private var leftIcon: Drawable? = null
    private var leftText: String? = null
    /**
     * 16F is used only when no attributes are passed; with attributes, a missing leftTextSize
     * falls back to 36 pixels instead.
     */
    private var mLeftTextSize = 16F
    private var mLeftColor = Color.LTGRAY
    private var leftMarginLeft: Float = 0F

    private var rightIcon: Drawable? = null
    private var rightTextBackground: Drawable? = null
    private var rightText: String? = null
    private var mRightTextSize = 16F
    private var mRightColor = Color.LTGRAY
    private var mShowDivider = true

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // The one-argument constructor passes null here, so every field keeps its declared default
        // and only the layout is inflated.
        attrs?.let {
            val styleArr = this.context.obtainStyledAttributes(attrs, R.styleable.InfoTextLayout)
            horizontalMargin = styleArr.getDimension(R.styleable.InfoTextLayout_horizontalMargin, 0F)
            verticalMargin = styleArr.getDimension(R.styleable.InfoTextLayout_verticalMargin, 0F)
            leftIcon = styleArr.getDrawable(R.styleable.InfoTextLayout_leftIcon)
            leftText = styleArr.getString(R.styleable.InfoTextLayout_leftText)
            mLeftTextSize = styleArr.getDimension(R.styleable.InfoTextLayout_leftTextSize, 36F)
            leftMarginLeft = styleArr.getDimension(R.styleable.InfoTextLayout_leftTextMarginLeft, 0F)
            mLeftColor = styleArr.getColor(R.styleable.InfoTextLayout_leftTextColor, Color.LTGRAY)

            rightIcon = styleArr.getDrawable(R.styleable.InfoTextLayout_rightIcon)
            rightTextBackground = styleArr.getDrawable(R.styleable.InfoTextLayout_rightTextBackground)
            rightText = styleArr.getString(R.styleable.InfoTextLayout_rightText)
            mRightTextSize = styleArr.getDimension(R.styleable.InfoTextLayout_rightTextSize, 36F)
            mRightColor = styleArr.getColor(R.styleable.InfoTextLayout_rightTextColor, Color.LTGRAY)

            mShowDivider = styleArr.getBoolean(R.styleable.InfoTextLayout_infoShowDivider, true)
            // The TypedArray is recycled only after every attribute has been read, since reading
            // from it after recycle is not allowed.
            styleArr.recycle()
        }

        // Inflation must come before the findViewById calls, otherwise the lateinit view fields
        // would be left unassigned.
        View.inflate(context, R.layout.layout_info_text, this)
        mLeftTextView = findViewById(R.id.tv_info_left)
        mRightTextView = findViewById(R.id.tv_info_right)
        mRightImageView = findViewById(R.id.iv_info_right)
        val dividerView = findViewById<View>(R.id.v_info_divider)

        mLeftTextView.text = leftText
        // Sizes are set in pixels because getDimension already converted them; for example, a 36F
        // default stays 36 pixels.
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize)
        mLeftTextView.setTextColor(mLeftColor)
        if (leftIcon != null) {
            mLeftTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null)
        }
        val mLeftTextViewLayoutParams = mLeftTextView.layoutParams as MarginLayoutParams
        // Each value is truncated separately before adding, so a 10.6 horizontal margin and a 10.6
        // left margin give 10 + 10 = 20, not 21.
        mLeftTextViewLayoutParams.leftMargin = horizontalMargin.toInt() + leftMarginLeft.toInt()
        mLeftTextViewLayoutParams.topMargin = verticalMargin.toInt()
        mLeftTextViewLayoutParams.bottomMargin = verticalMargin.toInt()
        // The modified params are assigned back so the new margins are applied.
        mLeftTextView.layoutParams = mLeftTextViewLayoutParams

        val dividerViewLayoutParams = dividerView.layoutParams as MarginLayoutParams
        // The divider is indented by the same horizontal margin, so it lines up with the left text
        // but not with its extra leftMarginLeft.
        dividerViewLayoutParams.leftMargin = horizontalMargin.toInt()
        dividerView.layoutParams = dividerViewLayoutParams

        val rightImageViewSelfLayoutParams = mRightImageView.layoutParams as MarginLayoutParams
        rightImageViewSelfLayoutParams.rightMargin = horizontalMargin.toInt()
        mRightImageView.layoutParams = rightImageViewSelfLayoutParams

        mRightTextView.text = rightText
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize)
        mRightTextView.setTextColor(mRightColor)
        // The background is assigned even when null, which clears any background set by the
        // inflated layout.
        mRightTextView.background = rightTextBackground
        // Without a rightIcon attribute, the image view keeps whatever the inflated layout gives
        // it.
        if (rightIcon != null) {
            mRightImageView.setImageDrawable(rightIcon)
        }

        if (mShowDivider) {
            dividerView.visibility = View.VISIBLE
        } else {
            dividerView.visibility = View.GONE
        }

    }

    fun setTextLabel(textValue: String) {
        mLeftTextView.text = textValue
    }

    fun setTextValue(textValue: String) {
        mRightTextView.text = textValue
    }

    fun getTextValue(): String {
        return mRightTextView.text.toString()
    }

    /**
     * colorRes is a resource id that is resolved through ContextCompat, not a colour value.
     */
    fun setRightTextColor(@ColorRes colorRes: Int) {
        mRightTextView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setImageValue(imageDrawable: Drawable) {
        // setCompoundDrawables draws nothing unless bounds are set; a line height of 40 pixels
        // gives an 80 by 80 box. The drawable is placed at the end of the right text view, not in
        // mRightImageView.
        imageDrawable.setBounds(0, 0, 2 * mRightTextView.lineHeight, 2 * mRightTextView.lineHeight)
        mRightTextView.setCompoundDrawables(null, null, imageDrawable, null)
    }

    fun setImageValue(@DrawableRes imageRes: Int) {
        // A resource id of 0 hides the image view instead of loading a resource.
        if (imageRes != 0) {
            mRightImageView.visibility = View.VISIBLE
            mRightImageView.setImageResource(imageRes)
        } else {
            mRightImageView.visibility = View.GONE
        }
    }
}
