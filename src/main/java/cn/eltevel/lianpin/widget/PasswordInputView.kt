/*
 * Draws a row of boxCount rounded boxes, each showing a dot for a typed digit, on top of an
 * EditText that takes numbers only and holds at most boxCount characters. init reads the
 * attributes, sizes the per-box animation arrays, builds the paints and configures input, in that
 * order. Each text change moves the caret to the end and animates the dots of the boxes that
 * gained or lost a digit. It then reports the new length to an optional listener. onDraw reads the
 * scans and alphas arrays that the animators keep updating and draws each box and dot from them.
 */
package cn.eltevel.lianpin.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.appcompat.widget.AppCompatEditText
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import cn.eltevel.lianpin.R
import cn.eltevel.lianpin.dip2px

/**
 * 密码输入框
 *
 * 主要是利用 EditText 输入框的功能实现
 */
class PasswordInputView : AppCompatEditText {
    private val TAG = "Z-PasswordInput"
    // 动画效果
    private lateinit var scans: FloatArray
    /**
     * Per-box dot alpha; drawDot applies it only while the text is not empty.
     */
    private lateinit var alphas: IntArray

    private lateinit var mDotPaint: Paint
    private var dotColor:Int = 0

    private var bgColor: Int = 0
    private lateinit var mBackgroundPaint: Paint

    private lateinit var mBoxPaint: Paint
    private var boxColor: Int = 0
    private lateinit var mBoxBorderPaint: Paint
    private var boxBorderColor: Int = 0
    private var boxBorderWidth: Int = 0
    private var boxCount: Int = 6
    private var boxRadius: Int = 0
    private var boxMargin: Int = 0
    /**
     * One RectF reused for every box, so each call to generationSquareBoxRectF overwrites the
     * previous result.
     */
    private val mBoxRect = RectF()
    private var dotRadius: Int = 0

    /**
     * Stays false until init finishes, so onTextChanged ignores earlier changes, when the
     * animation arrays do not exist yet.
     */
    private var isFinishInflate = false

    // 当前的密码位数
    private var currTextLen: Int = 0

    /**
     * Optional; when it is null, notifyTextChangeListener does nothing.
     */
    private var textLenChangeListener: TextLenChangeListener? = null

    interface TextLenChangeListener {
        fun onTextLenChange(text: CharSequence, len: Int)
    }

    fun setTextLenChangeListener(lenListener: TextLenChangeListener?){
        this.textLenChangeListener = lenListener
    }

    /**
     * An empty filter array, which removes any length limit.
     */
    private val NO_FILTERS = arrayOf<InputFilter>()

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        // Runs first because boxCount sizes the arrays in initAnimArr and the colors feed the
        // paints in initPaint.
        initAttrVar(context, attrs)
        initAnimArr()
        initPaint()
        initView()
        // 使用软件渲染
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // built: text changes from here on animate and notify, also in a view made in code
        isFinishInflate = true
    }

    private fun initAttrVar(context: Context, attrs: AttributeSet?) {
        // Without attrs (a view made in code) every value below takes its default.
        val typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView)
        dotColor = typedArray.getColor(R.styleable.PasswordInputView_dotColor, Color.BLACK)
        bgColor = typedArray.getColor(R.styleable.PasswordInputView_bgColor, Color.WHITE)
        boxColor = typedArray.getColor(R.styleable.PasswordInputView_boxColor, Color.BLACK)
        boxBorderColor = typedArray.getColor(R.styleable.PasswordInputView_boxBorderColor, Color.BLACK)
        // One value sets the number of drawn boxes, the animation array sizes and the maximum text
        // length.
        boxCount = typedArray.getInt(R.styleable.PasswordInputView_boxCount, 6)
        boxBorderWidth = typedArray.getDimensionPixelSize(R.styleable.PasswordInputView_boxBorderWidth,
                dip2px(context, 1f))
        dotRadius = typedArray.getDimensionPixelSize(R.styleable.PasswordInputView_dotRadius, dip2px(context, 11f))
        boxRadius = typedArray.getDimensionPixelSize(R.styleable.PasswordInputView_boxRadius, dip2px(context, 3f))
        boxMargin = typedArray.getDimensionPixelSize(R.styleable.PasswordInputView_boxMargin, dip2px(context, 2f))
        typedArray.recycle()
    }

    /**
     * 初始化动画信息
     */
    private fun initAnimArr() {
        scans = FloatArray(boxCount)
        alphas = IntArray(boxCount)
        for (i in alphas.indices) {
            alphas[i] = 255
        }
    }

    private fun initPaint() {
        mBoxPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBoxPaint.color = boxColor
        mBoxPaint.style = Paint.Style.FILL
        mDotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mDotPaint.color = dotColor
        mDotPaint.style = Paint.Style.FILL
        mBoxBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBoxBorderPaint.color = boxBorderColor
        mBoxBorderPaint.strokeWidth = boxBorderWidth.toFloat()
        mBoxBorderPaint.style = Paint.Style.STROKE
        mBackgroundPaint = Paint()
        mBackgroundPaint.color = bgColor
        mBackgroundPaint.style = Paint.Style.FILL
    }

    private fun initView() {
        isCursorVisible = false
        setInputType(InputType.TYPE_CLASS_NUMBER)
        // Limits input to boxCount characters, so the text never has more digits than there are
        // boxes.
        setMaxLen(boxCount)
        setTextIsSelectable(false)
    }

    private fun setMaxLen(maxLength: Int) {
        // A negative length takes NO_FILTERS; zero or more installs a LengthFilter of that size.
        filters = if (maxLength >= 0) {
            arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        } else {
            NO_FILTERS
        }
    }

    override fun onDraw(canvas: Canvas) {
        // 绘制框
        val measuredHeight = height
        val measuredWidth = width
        drawBox(canvas, measuredHeight, measuredWidth)

        // 绘制密码点
        drawDot(canvas, measuredHeight, measuredWidth)
    }

    /**
     * 绘制密码点
     *
     * @param canvas
     * @param measuredHeight
     * @param measuredWidth
     */
    private fun drawDot(canvas: Canvas, measuredHeight: Int, measuredWidth: Int) {
        val cy = measuredHeight / 2
        // Half the width of one box, e.g. width 600 with 6 boxes gives 50.
        val distance = measuredWidth / boxCount / 2
        for (i in 0..boxCount - 1) {
            // For box 2 of 6 at width 600 this gives 200 + 50 = 250, the center of the box
            // spanning 202 to 298.
            val cx = (measuredWidth * i / boxCount + distance).toFloat()
            // With empty text every dot is drawn transparent, whatever scale its shrink animation
            // has reached.
            if (TextUtils.isEmpty(text)) {
                mDotPaint.color = Color.TRANSPARENT
            } else {
                mDotPaint.color = dotColor
                // after the color, which would reset it: the add/delete fade
                mDotPaint.alpha = alphas[i]
            }
            // The radius follows the scale animation, so a dot grows from nothing when it is added
            // and shrinks when it is deleted.
            val radius = dotRadius * scans[i]
            canvas.drawCircle(cx, cy.toFloat(), radius, mDotPaint)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        isFinishInflate = true
    }

    /**
     * 绘制小方框
     *
     * @param canvas
     * @param measuredHeight
     * @param measuredWidth
     */
    private fun drawBox(canvas: Canvas, measuredHeight: Int, measuredWidth: Int) {
        // 边框和背景都是在得到的 RectF 里绘制的。

        for (i in 0..boxCount - 1) {
            // Draw from the returned rect before the next call, because that call overwrites it.
            val rectF = generationSquareBoxRectF(measuredHeight, measuredWidth, i)
            // 背景
            canvas.drawRoundRect(rectF, boxRadius.toFloat(), boxRadius.toFloat(), mBoxPaint)
            // 边框
            canvas.drawRoundRect(rectF, boxRadius.toFloat(), boxRadius.toFloat(), mBoxBorderPaint)
        }
    }

    private fun generationSquareBoxRectF(measuredHeight: Int, measuredWidth: Int, index: Int): RectF {
        // 每个框的宽度
        val boxWidth = measuredWidth / boxCount

        val left = (boxWidth * index + boxMargin).toFloat()
        val right = (boxWidth * (index + 1) - boxMargin).toFloat()
        val top = boxMargin.toFloat()
        val bottom = measuredHeight - boxMargin.toFloat()
        mBoxRect.set(left, top, right, bottom)
        return mBoxRect
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

        // The caret is kept at the end, so digits are only added or removed at the end. That is
        // why the animation can find the changed boxes from currTextLen alone.
        if (start != text.length) {
            moveCursorToTheEnd()
        }

        // 如果还没有全部 inflate 出来，直接结束更新
        if (!isFinishInflate) {
            // Returning here keeps the animation arrays and the listener untouched for any change
            // that arrives before init has set the flag.
            return
        }

        // 更新当前的密码位数
        currTextLen = text.toString().length

        // 开始动画效果
        startTextChangedAnim(lengthAfter - lengthBefore > 0, Math.abs(lengthAfter - lengthBefore))

        // 通知外界文字变化
        notifyTextChangeListener(text)
    }

    /**
     * 将光标移动到文字的最后。
     */
    private fun moveCursorToTheEnd() {
        val text = text
        if (text != null) {
            setSelection(text.length)
        }
    }

    /**
     * 开始动画效果
     */
    private fun startTextChangedAnim(isAdd: Boolean, count: Int) {
        // every box that gained or lost a digit, e.g. all six when a whole password is set at once
        val indices: IntRange
        val scanAnimator: ValueAnimator
        val dotAlphaAnimator: ValueAnimator
        // Example: the text goes from 3 to 4 digits, giving indices 3 until 4, i.e. box 3.
        // Deleting back to 3 digits gives currTextLen 3 and count 1, which is the same box 3.
        if (isAdd) {
            // 添加密码的动画
            indices = currTextLen - count until currTextLen
            scanAnimator = ValueAnimator.ofFloat(0f, 1f)
            dotAlphaAnimator = ValueAnimator.ofInt(0, 255)
        } else {
            // 删除密码的动画
            indices = currTextLen until currTextLen + count
            scanAnimator = ValueAnimator.ofFloat(1f, 0f)
            dotAlphaAnimator = ValueAnimator.ofInt(255, 0)
        }

        // 处理越界的异常
        if (scans.size < currTextLen || indices.last >= scans.size) {
            // Skips animating when the changed range reaches past the arrays. An empty range, such
            // as a replacement of the same length, has last equal to currTextLen - 1 and still
            // passes.
            return
        }

        // Both animators run for 750 ms, once each. The overshoot makes the scale pass beyond its
        // end value before it settles.
        scanAnimator.duration = 750
        scanAnimator.repeatCount = 0
        scanAnimator.interpolator = OvershootInterpolator()
        scanAnimator.addUpdateListener { animation ->
            for (index in indices) scans[index] = animation.animatedValue as Float
            postInvalidate()
        }

        dotAlphaAnimator.duration = 750
        dotAlphaAnimator.repeatCount = 0
        dotAlphaAnimator.interpolator = LinearInterpolator()
        dotAlphaAnimator.addUpdateListener { animation ->
            for (index in indices) alphas[index] = animation.animatedValue as Int
            postInvalidate()
        }
        // The two animators run at the same time on the same boxes, one changing size and one
        // fading; each update requests a redraw.
        scanAnimator.start()
        dotAlphaAnimator.start()
    }

    /**
     * 通知外界文字变化
     *
     * @param text
     */
    private fun notifyTextChangeListener(text: CharSequence) {
        // Passes the full text and its length, which was updated just before the animation
        // started.
        if (textLenChangeListener != null) {
            textLenChangeListener!!.onTextLenChange(text, currTextLen)
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)

        val text = text
        // Any selection or caret placed before the end is pulled back to the end.
        if (text == null || selEnd != text.length) {
            moveCursorToTheEnd()
        }
    }

    /**
     * 清空密码框
     *
     */
    fun clearPassword() {
        // Locks on the view itself.
        synchronized(this) {
            val scanAnimator = ValueAnimator.ofFloat(1f, 0f)
            val dotAlphaAnimator = ValueAnimator.ofInt(255, 0)

            // Each pass adds a listener for box i to the same two animators, so each animator ends
            // up driving every box.
            for (i in alphas.indices) {
                scanAnimator.duration = 750
                scanAnimator.repeatCount = 0
                scanAnimator.interpolator = OvershootInterpolator()
                scanAnimator.addUpdateListener { animation ->
                    scans[i] = animation.animatedValue as Float
                    postInvalidate()
                }

                dotAlphaAnimator.duration = 750
                dotAlphaAnimator.repeatCount = 0
                dotAlphaAnimator.interpolator = LinearInterpolator()
                dotAlphaAnimator.addUpdateListener { animation ->
                    alphas[i] = animation.animatedValue as Int
                    postInvalidate()
                }
                // The animators are started again on each pass, and all the listeners added so far
                // receive the updates.
                scanAnimator.start()
                dotAlphaAnimator.start()
            }
            // The text is cleared at once while the dots are still shrinking; the onTextChanged
            // this fires also runs a delete animation on every box that held a digit.
            setText(null)
        }
    }
}
