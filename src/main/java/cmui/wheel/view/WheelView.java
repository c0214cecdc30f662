/*
 * A scrolling wheel picker that shows a list of strings, with an optional unit label, and keeps
 * its text colours, sizes, spacing, items per screen and data on itself. Measuring, drawing, touch
 * and scroll animation are all passed to the style object made in init, which is built with a
 * reference back to this view. The selected index is never stored on its own; it is recomputed
 * from the style's unitTotalMove divided by its unit. Setters that change layout save the index,
 * call style.compute(), zero the offset, restore the index and then request layout and a redraw.
 */
package cmui.wheel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellatro.lib.aswkrecordlib.R;

import java.util.ArrayList;

/**
 * 滚轮视图
 */
public class WheelView extends View {

    /** 被选择项的文本颜色 */
    public int selectColor;
    /** 默认的文本颜色 */
    public int color;
    /** 默认文本尺寸 */
    public int size;

    /** 单位的文本颜色 */
    public int unitColor;
    /** 单位尺寸 */
    public int unitSize;
    /** 单位文本 */
    public String unitString;

    /** 文本之间间距 */
    public int itemSpace;
    /** 滚轮每屏数 */
    public int itemCount;
    /** 被选择的项索引 */
    public int itemIndex;

    /** 数据集合 */
    public ArrayList<String> datas;
    /** 视图样式类 */
    public BasicWheelStyle style;

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WheelView(Context context) {
        super(context);
        // Passing null attributes makes init use the built-in defaults.
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        datas = new ArrayList<>();

        // Inflated views read the Cumi_WheelView attributes, while views built in code take the
        // same defaults below.
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Cumi_WheelView);

            selectColor = array.getColor(R.styleable.Cumi_WheelView_selected_text_color, Color.BLACK);
            color = array.getColor(R.styleable.Cumi_WheelView_text_color, Color.BLACK);
            size = (int) array.getDimension(R.styleable.Cumi_WheelView_text_size, dip2px(30));

            unitColor = array.getColor(R.styleable.Cumi_WheelView_unit_text_color, Color.GRAY);
            unitSize = (int) array.getDimension(R.styleable.Cumi_WheelView_unit_text_size, dip2px(13));
            unitString = array.getString(R.styleable.Cumi_WheelView_unit_text);
            // A missing unit_text attribute becomes an empty string, so unitString is not null
            // after init.
            if(unitString == null){
                unitString = "";
            }

            itemSpace = (int) array.getDimension(R.styleable.Cumi_WheelView_item_space, dip2px(50));
            itemCount = array.getInt(R.styleable.Cumi_WheelView_item_count, 0);
            itemIndex = array.getInt(R.styleable.Cumi_WheelView_item_index, 0);
            // The TypedArray has to be recycled once all values have been read from it.
            array.recycle();
        }else{
            selectColor = Color.BLACK;
            color = Color.BLACK;
            size = dip2px(30);
            unitColor = Color.GRAY;
            unitSize = dip2px(13);
            unitString = "";
            itemSpace = dip2px(50);
            itemCount = 0;
            itemIndex = 0;
        }
        // itemCount is kept at 1 or more, whether it came from XML, the default or setItemCount.
        if(itemCount <= 0){
            itemCount = 1;
        }

        style = new WheelStyle(this);
    }

    /**
     * Lint's WrongCall check flags the direct onMeasure and onDraw calls made on the style object,
     * so it is suppressed on both methods.
     */
    @SuppressLint("WrongCall")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        style.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        style.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return style.onTouchEvent(event);
    }

    /**
     * 请求父控件是否拦截事件
     *
     * @param isIntercept 是否截断
     */
    void interceptTouchEvent(boolean isIntercept) {
        // Passing true asks the parent and its ancestors not to intercept the following touch
        // events, leaving the gesture with the wheel.
        getParent().requestDisallowInterceptTouchEvent(isIntercept);
    }

    @Override
    public void computeScroll() {
        style.computeScroll();
    }

    /**
     * 设置滚轮的宽高
     *
     * @param width  宽
     * @param height 高
     */
    public void setWheelSize(int width, int height) {
        // setMeasuredDimension is protected in View, so this public method makes it reachable from
        // outside the class. Android needs it called during onMeasure.
        setMeasuredDimension(width, height);
    }

    /**
     * 设置当前索引
     * @param index 索引
     */
    public void setCurrentIndex(int index){
        // The offset changes by the index difference times the unit, for example unit 100, current
        // 3 (offset -300), target 5: offset += (3 - 5) * 100, giving -500, which reads back as 5.
        // Resetting distanceSingleMove clears any partial move.
        if(getCurrentIndex() != index) {
            style.unitTotalMove += (getCurrentIndex() - index) * style.unit;
            style.distanceSingleMove = 0;
            itemIndex = index;
            invalidate();
        }
    }
    /**
     * 获取当前索引
     * @return 索引
     */
    public int getCurrentIndex(){
        // Integer division truncates toward zero, so with unit 100 an offset of -250 gives index
        // 2. The result is also written back into itemIndex.
        itemIndex = (-style.unitTotalMove )/ style.unit;
        return itemIndex;
    }
    /**
     * 获取当前被选中字符串
     * @return 字符串
     */
    public String getCurrentString(){
        // On an empty data list, ArrayList.get throws IndexOutOfBoundsException.
        return datas.get(getCurrentIndex());
    }

    /**
     * 设置选择项样式
     * @param color 颜色
     */
    public void setSelectedTextColor(int color){
        selectColor = color;
        invalidate();
    }
    /**
     * 获取选择项样式
     * @return 颜色
     */
    public int getSelectedTextColor(){
       return selectColor;
    }
    /**
     * 设置非选择项样式
     * @param color 颜色
     */
    public void setTextColor(int color){
        this.color = color;
        invalidate();
    }
    /**
     * 获取非选择项样式
     * @return 颜色
     */
    public int getTextColor(){
        return color;
    }

    /**
     * 设置字体大小
     * @param size 大小
     */
    public void setTextSize(int size){
        if(size > 0) {
            // The index is read before compute() so it is taken with the old unit. The offset is
            // then zeroed and rebuilt with the new unit, keeping the same item selected after the
            // resize.
            int cIndex = getCurrentIndex();
            this.size = size;
            style.compute();
            style.unitTotalMove = 0;
            setCurrentIndex(cIndex);
            requestLayout();
            invalidate();
        }
    }
    /**
     * 获取字体大小
     * @return 大小
     */
    public int getTextSize(){
        return size;
    }

    /**
     * 设置单位样式
     * @param color 颜色
     */
    public void setUnitTextColor(int color){
        unitColor = color;
        invalidate();
    }
    /**
     * 获取单位样式
     * @return 颜色
     */
    public int getUnitTextColor(){
        return unitColor;
    }

    /**
     * 设置单位字体大小
     * @param size 大小
     */
    public void setUnitTextSize(int size){
        if(size > 0) {
            // Same save, recompute and restore order as setTextSize, so the selected item is kept
            // when the unit size changes.
            int cIndex = getCurrentIndex();
            unitSize = size;
            style.compute();
            style.unitTotalMove = 0;
            setCurrentIndex(cIndex);
            requestLayout();
            invalidate();
        }
    }
    /**
     * 获取单位字体大小
     * @return 大小
     */
    public int getUnitTextSize(){
        return unitSize;
    }

    /**
     * 设置单位文本
     * @param unit 文本
     */
    public void setUnitText(String unit){
        // A null unit is ignored, but an empty string is accepted.
        if(unit != null) {
            int cIndex = getCurrentIndex();
            unitString = unit;
            style.compute();
            style.unitTotalMove = 0;
            setCurrentIndex(cIndex);
            requestLayout();
            invalidate();
        }
    }
    /**
     * 获取单位文本
     * @return 文本
     */
    public String getUnitText(){
        return unitString;
    }

    /**
     * 设置文本间隔
     * @param space 间隔
     */
    public void setItemSpace(int space){
        // Space values of zero or less are ignored, leaving the current spacing.
        if(space > 0) {
            int cIndex = getCurrentIndex();
            itemSpace = space;
            style.compute();
            style.unitTotalMove = 0;
            setCurrentIndex(cIndex);
            requestLayout();
            invalidate();
        }
    }
    /**
     * 获取文本间隔
     * @return 间隔
     */
    public int getItemSpace(){
        return itemSpace;
    }

    /**
     * 设置单屏数
     * @param count 单屏数
     */
    public void setItemCount(int count){
        // A count of zero or less is stored as 1, and unlike the other setters the call still
        // recomputes and relayouts.
        itemCount = count;
        if(itemCount <= 0){
            itemCount = 1;
        }
        int cIndex = getCurrentIndex();
        style.compute();
        style.unitTotalMove = 0;
        setCurrentIndex(cIndex);
        requestLayout();
        invalidate();
    }
    /**
     * 获取单屏数
     * @return 单屏数
     */
    public int getItemCount(){
        return itemCount;
    }

    public void setDatas(ArrayList<String> data) {
        if(data != null) {
            // The items are copied into the view's own list, so later changes to the caller's list
            // do not reach the wheel. A null list is ignored.
            datas.clear();
            for (String item : data) {
                datas.add(item);
            }
            style.compute();
            // The offset is zeroed without restoring the old index, so new data always starts at
            // index 0.
            style.unitTotalMove = 0;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 滚轮项被选择后监听
     */
    public interface WheelItemSelectedListener{
        /**
         * 被选择的索引
         * @param index 索引
         */
        void onSelected(int index);
    }
    /**
     * Public field holding the selection listener; it may be null when none was set.
     */
    public WheelItemSelectedListener selectedListener;

    /**
     * 设置被选择监听器
     * @param listener 监听器
     */
    public void setOnItemSelectedListener(WheelItemSelectedListener listener){
        selectedListener = listener;
    }

    /**
     * 滚轮项被点击后监听（点击当前选中项时回调）
     */
    public interface WheelItemClickListener{
        /**
         * 被点击的索引
         * @param index 索引
         */
        void onItemClick(int index);
    }
    /**
     * Public field holding the click listener for the current item; it may be null when none was
     * set.
     */
    public WheelItemClickListener itemClickListener;

    /**
     * 设置点击监听器
     * @param listener 监听器
     */
    public void setOnItemClickListener(WheelItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * dp转px
     *
     * @param dip 值
     * @return 转换后的px
     */
    public int dip2px(float dip) {
        float scale;
        scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values, for
        // example 13dp at density 1.5 gives 19.5 + 0.5 = 20 px.
        return (int) (dip * scale + 0.5f);
    }

}
