/*
 * A text view that always reports itself as focused, so TextView treats every instance as focused.
 * Inside list rows, this lets each row's text run as a marquee without any row holding real focus.
 */
package com.caltavia.tools.tiprings.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView{
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        //和RecyclerView或ListView等列表一起使用时，要保证在viewholder中拿到的所有文本都要滚动，所以要撒谎，捂眼睛（让父类判定为true）。
        return true;
    }
}
