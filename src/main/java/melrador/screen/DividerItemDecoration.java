/*
 * Draws a divider drawable between the items of a RecyclerView laid out by a LinearLayoutManager,
 * in either orientation. getItemOffsets reserves the divider's intrinsic height (vertical) or
 * width (horizontal) before every item except the first. onDraw paints the divider into that gap,
 * just above or to the left of each visible child, measured from the child's edge minus its
 * margin. Two flags can add a divider before the first item or after the last one. Without a
 * drawable, no space is reserved and only the default drawing runs.
 */
package melrador.screen;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable m_Divider;
    /**
     * When false, the item at adapter position 0 gets no divider in onDraw.
     */
    private boolean m_ShowFirstDivider = false;
    /**
     * When true, onDraw also paints a divider after the last visible child.
     */
    private boolean m_ShowLastDivider = false;

    /**
     * Creates a divider decoration for a linear layout manager.
     *
     * @param divider A divider {@link Drawable} to use.
     */
    public DividerItemDecoration(Drawable divider){
        m_Divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so items that return early get no offset.
        super.getItemOffsets(outRect, view, parent, state);
        if (m_Divider == null) {
            return;
        }
        // getChildAdapterPosition returns NO_POSITION (-1) for a view without an adapter position,
        // so both such views and item 0 get no space.
        if (parent.getChildAdapterPosition(view) < 1) {
            return;
        }

        // 1 is the vertical orientation
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Only top is set, so a 2px divider, for example, pushes each row after the first down
            // by 2px.
            outRect.top = m_Divider.getIntrinsicHeight();
        } else {
            // In a horizontal list, the space goes on the left of each item after the first.
            outRect.left = m_Divider.getIntrinsicWidth();
        }
    }

    /**
     * Any layout manager other than LinearLayoutManager throws, so this decoration only works with that one type.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (m_Divider == null) {
            super.onDraw(c, parent, state);
            return;
        }

        //The getOrientation(..) method returns us the orientation of the layout.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            int dividerHeight = m_Divider.getIntrinsicHeight();
            // The divider spans the list's width inside its horizontal padding. For example, a
            // width of 1080 with 16px padding on each side gives 16..1064.
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();
            int dividerTop = 0;
            int dividerBottom = 0;

            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                // Of the visible children, only the item at adapter position 0 has no space
                // reserved above it.
                if (!m_ShowFirstDivider && parent.getChildAdapterPosition(child) < 1) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider's bottom sits at the child's top minus its top margin. For example,
                // top 200, margin 0 and height 2 draw over 198..200, the gap reserved by
                // getItemOffsets.
                dividerBottom = child.getTop() - params.topMargin;
                dividerTop = dividerBottom - dividerHeight;
                m_Divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                m_Divider.draw(c);
            }

            //Should we show the divider below the last item
            if(m_ShowLastDivider && count > 0){
                // The last child in layout order. The divider goes below its bottom plus margin,
                // where getItemOffsets reserves no space.
                View child = parent.getChildAt(count -1);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                dividerTop = child.getBottom() + params.bottomMargin;
                dividerBottom = dividerTop + dividerHeight;
                m_Divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                m_Divider.draw(c);
            }

        }
        else { //Horizontal

            // Mirrors the vertical case: the divider spans the height inside the vertical padding
            // and sits to the left of each child.
            int dividerWidth = m_Divider.getIntrinsicWidth();
            int dividerTop = parent.getPaddingTop();
            int dividerBottom = parent.getHeight() - parent.getPaddingBottom();
            int dividerLeft = 0;
            int dividerRight = 0;

            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (!m_ShowFirstDivider && parent.getChildAdapterPosition(child) < 1) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For example, a child at left 300 with margin 4 and a divider width of 2 gets a
                // divider over 294..296.
                dividerRight = child.getLeft() - params.leftMargin;
                dividerLeft = dividerRight - dividerWidth;
                m_Divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                m_Divider.draw(c);
            }

            //Should we show the divider after the last item
            if(m_ShowLastDivider && count > 0){
                View child = parent.getChildAt(count -1);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Drawn to the right of the last child's right edge plus its margin.
                dividerLeft = child.getRight() + params.rightMargin;
                dividerRight = dividerLeft + dividerWidth;
                m_Divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                m_Divider.draw(c);
            }

        }

    }

}
