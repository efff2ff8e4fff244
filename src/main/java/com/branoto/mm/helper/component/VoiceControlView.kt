/*
 * Animates three icons between two states, toggled by tapping the endBottom label. In the
 * collapsed state the icons are stacked over endBottom; in the expanded state they are pinned to
 * three corners of voiceControlLayout. Two ConstraintSets are cloned from the freshly inflated
 * layout: toContract edits contractConstraintSet and toExpand edits expandConstraintSet. Each set
 * is applied inside a delayed transition, so the switch animates. isExpanding records which set
 * was applied last and drives the toggle, and every constructor ends by collapsing, so the view
 * starts contracted.
 */
package com.branoto.mm.helper.component

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager

import com.branoto.mm.R

class VoiceControlView: ConstraintLayout {

    private lateinit var startTop: ImageView
    private lateinit var startBottom: ImageView
    private lateinit var endTop: ImageView
    private lateinit var endBottom: TextView
    private lateinit var layout: ConstraintLayout
    /**
     * Both sets start as copies of the inflated layout's constraints. Anything from the XML that
     * toExpand or toContract does not override stays in effect for that state.
     */
    private val expandConstraintSet = ConstraintSet()
    private val contractConstraintSet = ConstraintSet()
    /**
     * True after toExpand and false after toContract. It is the only state the tap listener
     * consults.
     */
    internal var isExpanding = false


    constructor(context: Context): super(context){
         val view = LayoutInflater.from(getContext()).inflate(R.layout.view_voice_control, this)
         startTop = view.findViewById(R.id.startTop)
         startBottom = view.findViewById(R.id.startBottom)
         endTop = view.findViewById(R.id.endTop)
         endBottom = view.findViewById(R.id.endBottom)
         layout = view.findViewById(R.id.voiceControlLayout)
         endBottom.setOnClickListener {
             Log.e("测试：","测试一下")
             if(isExpanding) toContract() else toExpand()
         }
         // Cloning happens before the first toContract, so both sets capture the XML constraints
         // rather than the collapsed ones.
         expandConstraintSet.clone(layout)
         contractConstraintSet.clone(layout)
         toContract()
    }

    /**
     * Same setup as the code-only constructor. The attributes are only passed to the superclass;
     * none are read here.
     */
    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet){
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_voice_control, this)
        startTop = view.findViewById(R.id.startTop)
        startBottom = view.findViewById(R.id.startBottom)
        endTop = view.findViewById(R.id.endTop)
        endBottom = view.findViewById(R.id.endBottom)
        layout = view.findViewById(R.id.voiceControlLayout)
        endBottom.setOnClickListener {
            Log.e("测试：","测试一下")
            if(isExpanding) toContract() else toExpand()
        }
        expandConstraintSet.clone(layout)
        contractConstraintSet.clone(layout)
        toContract()
    }

    /**
     * defStyleAttr is likewise only forwarded to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        val view = LayoutInflater.from(getContext()).inflate(R.layout.view_voice_control, this)
        startTop = view.findViewById(R.id.startTop)
        startBottom = view.findViewById(R.id.startBottom)
        endTop = view.findViewById(R.id.endTop)
        endBottom = view.findViewById(R.id.endBottom)
        layout = view.findViewById(R.id.voiceControlLayout)
        endBottom.setOnClickListener {
            Log.e("测试：","测试一下")
            if(isExpanding) toContract() else toExpand()
        }
        expandConstraintSet.clone(layout)
        contractConstraintSet.clone(layout)
        toContract()
    }

    internal fun toExpand(){
        // Starting the transition before applyTo lets TransitionManager record the old positions
        // and animate to the new ones.
        TransitionManager.beginDelayedTransition(layout)
        // Each icon gets two sides pinned to a corner of voiceControlLayout. These calls replace
        // any earlier connection on those sides, while the opposite sides keep whatever was cloned
        // from the XML.
        expandConstraintSet.connect(R.id.startBottom, ConstraintSet.START, R.id.voiceControlLayout, ConstraintSet.START)
        expandConstraintSet.connect(R.id.startBottom, ConstraintSet.BOTTOM, R.id.voiceControlLayout, ConstraintSet.BOTTOM)
        expandConstraintSet.connect(R.id.startTop, ConstraintSet.START, R.id.voiceControlLayout, ConstraintSet.START)
        expandConstraintSet.connect(R.id.startTop, ConstraintSet.TOP, R.id.voiceControlLayout, ConstraintSet.TOP)
        expandConstraintSet.connect(R.id.endTop, ConstraintSet.END, R.id.voiceControlLayout, ConstraintSet.END)
        expandConstraintSet.connect(R.id.endTop, ConstraintSet.TOP, R.id.voiceControlLayout, ConstraintSet.TOP)
        val resources = getContext().resources
        // Margins are given in dp, converted to pixels for the current density and truncated by
        // toInt. For example, at density 2.625, 5dp is 13.125px and becomes 13.
        expandConstraintSet.setMargin(R.id.startBottom, ConstraintSet.BOTTOM,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.displayMetrics).toInt())
        expandConstraintSet.setMargin(R.id.startTop, ConstraintSet.START,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, resources.displayMetrics).toInt())
        expandConstraintSet.setMargin(R.id.startTop, ConstraintSet.TOP,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, resources.displayMetrics).toInt())
        expandConstraintSet.setMargin(R.id.endTop, ConstraintSet.END,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, resources.displayMetrics).toInt())
        expandConstraintSet.applyTo(layout)
        isExpanding = true
    }

    /**
     * Repeated calls give the same result, because the same connections and zero margins are
     * written again before each apply.
     */
    internal fun toContract(){
        TransitionManager.beginDelayedTransition(layout)
        // All four sides of each icon are pinned to the matching sides of endBottom. With zero
        // margins, each icon sits over endBottom.
        toEndBottomCenter(R.id.startBottom)
        toEndBottomCenter(R.id.startTop)
        toEndBottomCenter(R.id.endTop)
        clearMargin(R.id.startBottom)
        clearMargin(R.id.startTop)
        clearMargin(R.id.endTop)
        contractConstraintSet.applyTo(layout)
        isExpanding = false
    }

    /**
     * Zeroes all four margins, so margins copied from the XML do not shift an icon off endBottom.
     */
    private fun clearMargin(viewId: Int){
        contractConstraintSet.setMargin(viewId, ConstraintSet.START, 0)
        contractConstraintSet.setMargin(viewId, ConstraintSet.END, 0)
        contractConstraintSet.setMargin(viewId, ConstraintSet.TOP, 0)
        contractConstraintSet.setMargin(viewId, ConstraintSet.BOTTOM, 0)
    }

    private fun toEndBottomCenter(viewId: Int){
        contractConstraintSet.connect(viewId, ConstraintSet.START, R.id.endBottom, ConstraintSet.START)
        contractConstraintSet.connect(viewId, ConstraintSet.END, R.id.endBottom, ConstraintSet.END)
        contractConstraintSet.connect(viewId, ConstraintSet.TOP, R.id.endBottom, ConstraintSet.TOP)
        contractConstraintSet.connect(viewId, ConstraintSet.BOTTOM, R.id.endBottom, ConstraintSet.BOTTOM)
    }

}
