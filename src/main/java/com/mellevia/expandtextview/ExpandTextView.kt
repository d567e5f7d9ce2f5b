/*
 * Shows a text cut to a set number of lines, ending the last visible line with an ellipsis and a
 * clickable expand label, or, when expanded and collapsing is enabled, the full text followed by a
 * clickable collapse label. bindText stores the raw text, the state and the callback. onMeasure
 * lays that raw text out with a centered StaticLayout, then chooses the collapsed, expanded or
 * short form, sets it as the displayed text and reports the choice to the callback. updateExpanded
 * changes the state and requests a new layout so that onMeasure rebuilds the text.
 */
package com.mellevia.expandtextview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.expandtextview.config.ExpandCallback

class ExpandTextView : AppCompatTextView {
    /**
     * onMeasure reads this flag: false gives the collapsed form when the text needs more than
     * maxLineCount lines.
     */
    var expandState: Boolean = false
    var mCallback: ExpandCallback? = null
    /**
     * Used only in the expanded branch, where true appends collapseText after the full text.
     */
    var collapseEnable = false

    /**
     * Raw source text that onMeasure lays out, rather than the displayed spanned text, so the
     * added labels never count toward the line count.
     */
    var mText: String? = ""

    var maxLineCount = 3
    var ellipsizeText = "..."
    var expandText = "全文"

    var expandTextColor = Color.parseColor("#1C7FFD")

    var collapseText = "收起"

    var collapseTextColor = Color.parseColor("#1C7FFD")

    var underlineEnable = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)

    constructor(context: Context, attributes: AttributeSet, defStyleAttr: Int) : super(context, attributes, defStyleAttr)

    init {
        // The ClickableSpan labels only receive taps with this movement method set.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun updateExpanded(expanded: Boolean) {
        this.expandState = expanded
        // Only a relayout is requested, because onMeasure rebuilds the displayed text from mText
        // and expandState.
        requestLayout()
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (mText.isNullOrEmpty()) {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }

        var layout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Horizontal padding is subtracted so the line breaks match the width the text is
            // drawn in.
            StaticLayout.Builder.obtain(mText ?: "", 0, mText?.length ?: 0, paint, measuredWidth - paddingLeft - paddingRight).apply {
                setAlignment(Layout.Alignment.ALIGN_CENTER)
            }.build()
        } else {
            StaticLayout(mText, paint, measuredWidth - paddingLeft - paddingRight, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
        }

        var lineCount: Int
        if (layout.lineCount > maxLineCount) {
            if (!expandState) {
                lineCount = maxLineCount
                // Space that the ellipsis and the expand label need at the end of the last kept
                // line.
                val expandTextWidth = paint.measureText(ellipsizeText + expandText)
                val start = layout.getLineStart(lineCount - 1)
                val end = layout.getLineEnd(lineCount - 1)
                val lineText = mText?.substring(start, end) ?: ""
                var collapsedEnd = 0
                // Walks back from the line end until the suffix starting at i is at least as wide
                // as the labels. For example, if the last 4 characters reach that width,
                // collapsedEnd is length minus 4 and those characters are dropped. If no suffix is
                // wide enough, collapsedEnd stays 0 and the whole last line is dropped.
                for (i in lineText.length - 1 downTo 0) {
                    if (paint.measureText(lineText.substring(i, lineText.length)) >= expandTextWidth) {
                        collapsedEnd = i
                        break
                    }
                }

                val collapsedText = (mText?.substring(0, start) ?: "") +
                        lineText.substring(0, collapsedEnd) +
                        ellipsizeText +
                        expandText

                val spannableString = SpannableString(collapsedText)

                // Each span covers only the trailing expandText, located by counting its length
                // back from the end.
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mCallback?.onExpandClick()
                    }
                }, collapsedText.length - expandText.length, collapsedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (underlineEnable) {
                    spannableString.setSpan(UnderlineSpan(), collapsedText.length - expandText.length, collapsedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                spannableString.setSpan(ForegroundColorSpan(expandTextColor), collapsedText.length - expandText.length, collapsedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setText(spannableString)
                mCallback?.onTruncated()
            } else {
                lineCount = layout.lineCount
                setText(mText)
                if (collapseEnable) {
                    val expandedText = mText + collapseText
                    // The text is laid out again because the appended label can add a line, which
                    // changes the height computed below.
                    layout = buildLayout(expandedText)
                    lineCount = layout.lineCount
                    val spannableString = SpannableString(expandedText)

                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            mCallback?.onCollapseClick()
                        }
                    }, expandedText.length - collapseText.length, expandedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    if (underlineEnable) {
                        spannableString.setSpan(UnderlineSpan(), expandedText.length - collapseText.length, expandedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    spannableString.setSpan(ForegroundColorSpan(collapseTextColor), expandedText.length - collapseText.length, expandedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    setText(spannableString)
                }
                mCallback?.onExpanded()
            }
        } else {
            setText(mText)
            mCallback?.onShortText()
            lineCount = layout.lineCount
        }
        val bounds = Rect()
        var totalHeight = 0
        // Adds up the heights of the lines actually shown, so in the collapsed case only the first
        // maxLineCount lines count.
        for (index in 0 until lineCount) {
            layout.getLineBounds(index, bounds)
            totalHeight += bounds.height()
        }

        // The sum is scaled by lineSpacingMultiplier, then vertical padding is added. For example,
        // three 20px lines with a multiplier of 1 and 8px padding on each side give 76.
        val measuredHeight = (lineSpacingMultiplier * totalHeight + (paddingTop + paddingBottom)).toInt()
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Uses the same width and alignment as the layout in onMeasure, so the expanded text breaks
     * the same way.
     */
    private fun buildLayout(text: String): StaticLayout {
        val width = measuredWidth - paddingLeft - paddingRight
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, paint, width).apply {
                setAlignment(Layout.Alignment.ALIGN_CENTER)
            }.build()
        } else {
            StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
        }
    }

    fun bindText(text: String, expanded: Boolean, callback: ExpandCallback) {
        this.mText = text
        this.expandState = expanded
        this.mCallback = callback
        // Shows the raw text right away, and the next measure pass replaces it with the styled
        // form.
        setText(text)
    }
}
