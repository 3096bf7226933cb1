/*
 * Draws a 3-by-4 phone-style keypad into an offscreen bitmap and turns touches on it into calls on
 * a MainActivity. onDraw lays the twelve keys out row by row, records each key's rectangle and
 * copies the bitmap to the screen. onTouch hit-tests those rectangles and posts messages that the
 * handler turns into activity calls. A press schedules a long-press message after 300 ms;
 * releasing first cancels it and posts a tap 20 ms later, while a long press that already fired
 * suppresses the tap. setThemeMode must run before the first draw and setActivity before the first
 * dispatch, because the key drawables, paints' colours and the activity are assigned only there.
 */
package com.free.appcontactsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class NumbersView extends View implements View.OnTouchListener {
    private static final int NORMAL_OPERATION = 0;
    /**
     * Not final: the constructor overwrites it from a dimension resource, and being static the
     * value is shared by every instance.
     */
    private static int ICON_SIZE = 40;

    private static final int PRESS_BUTTON = 1;

    /**
     * Key labels by index, laid out left to right, top to bottom; index 9 dispatches a delete, 10
     * is the zero key and 11 dispatches a run.
     */
    private static final String[] sNumsArray = {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "D", "0", "R"
    };

    /**
     * Secondary text drawn after each label; for indexes 9 and 11 it starts flush at the label's
     * right edge, so the pair reads as one word, as D plus elete.
     */
    private static final String[] sLettersArray = {
            "Any", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "elete", "Space", "un"
    };
    private MainActivity mActivity;
    /**
     * Set when the long-press message fires; it stops the tap on release and is cleared at the end
     * of every ACTION_UP or ACTION_CANCEL.
     */
    private boolean mIsLongPressed;

    private static final long LONGPRESS_TIMEOUT = 300L;

    /**
     * LONGPRESS_BUTTON and PRESS_BUTTON go in Message.what, the *_OPERATION codes go in arg2, so
     * LONGPRESS_BUTTON and NORMAL_OPERATION sharing the value 0 does not clash.
     */
    private static final int LONGPRESS_BUTTON = 0;
    private static final int DELETE_OPERATION = 1;
    private static final int RUN_OPERATION = 2;
    /**
     * True on API levels up to ICE_CREAM_SANDWICH; it selects a clipped drawing path that does not
     * record key rectangles in mKeyRects.
     */
    private boolean isBelowICS;
    private Paint mNumbersPaint;
    private Paint mLettersPaint;
    private Paint mActionLettersPaint;
    /**
     * -1 means no active touch, so no column matches the touch-point highlight test in onDraw.
     */
    private int mTouchX = -1;
    private int mTouchY;
    private int mSelectedIndex = -1; // Index of the currently pressed key
    /**
     * Key index to its screen rectangle, filled during a full onDraw on the newer-API path and
     * hit-tested by onTouch.
     */
    private Map<Integer, Rect> mKeyRects = new HashMap<Integer, Rect>();
    private int mKeyHeight;
    private int mKeyWidth;
    private Bitmap mOffscreenBuffer;
    private Drawable mKeyBackground;
    private Drawable mSettingsIcon;
    private Drawable mSelHighlight;
    private Drawable mDelIcon;
    private Context mContext;
    /**
     * Left edge and bottom edge of the key being drawn; onDraw resets both each pass.
     */
    private int xVal, yVal;
    private int mThemeMode;
    private final Canvas mOffscreenCanvas = new Canvas();
    private Drawable mSettingsIconDark;
    private Drawable mSettingsIconLight;
    private Drawable mDelIconDark;
    private Drawable mDelIconLight;
    private Drawable mDarkSelHighlight;
    private ColorDrawable mTransparentSelHighlight;
    /**
     * Digits gathered for the next dispatch; written by onTouch and the handler and emptied after
     * each dispatch.
     */
    private StringBuffer mStringBuffer = new StringBuffer();
    /**
     * Background padding; its top offsets the touch highlight inside a key.
     */
    private Rect mBgPadding;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONGPRESS_BUTTON:
                    mIsLongPressed = true;
                    switch (msg.arg2) {
                        case NORMAL_OPERATION:
                            // Appends a 0 to the shared buffer and passes it with key value arg1 +
                            // 1, so a long press on index 6 reports key 7.
                            mActivity.handleLongClickAction(msg.arg1 + 1, mStringBuffer.append(0));
                            break;
                        case DELETE_OPERATION:
                            mActivity.handleDeleteAction(mIsLongPressed);
                            break;
                        case RUN_OPERATION:
                            mActivity.handleRunAction(mIsLongPressed);
                            break;
                    }
                    // Clearing here keeps the next tap's digits from mixing with this one.
                    mStringBuffer.setLength(0);
                    break;

                case PRESS_BUTTON:
                    // A tap is dropped when a long press has already been handled.
                    if (!mIsLongPressed) {
                        switch (msg.arg2) {
                            case NORMAL_OPERATION:
                                // The buffer holds the digit appended in onTouch, so a tap on
                                // index 4 passes 5 with the buffer holding 5; index 10 passes 11
                                // with the buffer holding 0.
                                mActivity.onClickAction(msg.arg1 + 1, mStringBuffer);
                                break;
                            case DELETE_OPERATION:
                                mActivity.handleDeleteAction(mIsLongPressed);
                                break;
                            case RUN_OPERATION:
                                mActivity.handleRunAction(mIsLongPressed);
                                break;
                        }
                        mStringBuffer.setLength(0);
                    }
                    break;
            }
        }
    };

    public NumbersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mNumbersPaint = new Paint();
        mNumbersPaint.setAntiAlias(true);
        mNumbersPaint.setTextAlign(Align.CENTER);
        mNumbersPaint.setTextSize(getResources().getDimension(R.dimen.app_numbers_paint_textsize));
        mNumbersPaint.setStrokeWidth(0);
        mNumbersPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mNumbersPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mLettersPaint = new Paint();
        mLettersPaint.setTextSize(getResources().getDimension(R.dimen.app_letters_paint_textsize));
        mLettersPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mActionLettersPaint = new Paint();
        mActionLettersPaint.setTextSize(getResources().getDimension(R.dimen.app_letters_paint_textsize));
        mActionLettersPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Sets the icon edge length used for the delete and settings icon bounds in onDraw.
        ICON_SIZE = (int) getResources().getDimension(R.dimen.app_contacts_speeddial);

        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            isBelowICS = true;
        } else {
            isBelowICS = false;
        }
        setOnTouchListener(this);
        mSettingsIconDark = mContext.getResources().getDrawable(R.drawable.ic_action_settings_dark);
        mSettingsIconLight = mContext.getResources().getDrawable(R.drawable.ic_action_settings_light);
        mDelIconDark = getResources().getDrawable(
                R.drawable.ic_action_backspace_dark);
        mDelIconLight = getResources().getDrawable(R.drawable.ic_action_backspace_light);
        mDarkSelHighlight = mContext.getResources().getDrawable(R.drawable.button_dark_pressed);

        mTransparentSelHighlight = new ColorDrawable(getResources().getColor(R.color.transparent_green_color));
        // mBgPadding is still null here, so this always runs; with no background the padding stays
        // all zero.
        if (mBgPadding == null) {
            mBgPadding = new Rect(0, 0, 0, 0);
            if (getBackground() != null) {
                getBackground().getPadding(mBgPadding);
            }
        }
    }

    private void freeOffscreenBuffer() {
        if (mOffscreenBuffer != null) {
            // Releases the bitmap's pixel memory; nulling the field makes the next size check
            // allocate a new one.
            mOffscreenBuffer.recycle();
            mOffscreenBuffer = null;
        }
    }

    private void mayAllocateOffscreenBuffer(int widthOrigin, int heightOrigin) {
        // Reallocates only when missing or when the view size differs, so repeated draws at one
        // size reuse the bitmap.
        if ((mOffscreenBuffer == null) || (mOffscreenBuffer.getWidth() != widthOrigin)
                || (mOffscreenBuffer.getHeight() != heightOrigin)) {
            // Any failure, such as a zero width before layout, is swallowed and leaves the buffer
            // null.
            try {
                freeOffscreenBuffer();
                mOffscreenBuffer = Bitmap.createBitmap(widthOrigin, heightOrigin, Bitmap.Config.ARGB_8888);
                mOffscreenCanvas.setBitmap(mOffscreenBuffer);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDraw(Canvas displayCanvas) {
        if (displayCanvas != null) {
            super.onDraw(displayCanvas);
        }
        int widthOrigin = getWidth();
        int heightOrigin = getHeight();
        mayAllocateOffscreenBuffer(widthOrigin, heightOrigin);
        // With a 300 by 400 view each key is 100 by 100: four rows of three.
        mKeyHeight = heightOrigin / 4;
        mKeyWidth = widthOrigin / 3;

        int rowNum = -1;
        Canvas canvas = mOffscreenCanvas;
        xVal = 0;
        yVal = 0;
        int counterValue = 0;
        for (int i = 0; i < sNumsArray.length; i++) {

            // Every third key starts a new row; yVal becomes the row's bottom edge, so the first
            // row ends at mKeyHeight.
            if (counterValue % 3 == 0) {
                rowNum++;
                xVal = 0;
                yVal += mKeyHeight;
                counterValue = 0;
            }
            counterValue++;

            // While a key is selected, only that key's highlight and label are drawn over the
            // previous buffer contents, then the loop stops; other keys just advance xVal.
            if (mSelectedIndex != -1) {
                if (mSelectedIndex == i) {
                    Rect tempRect = mKeyRects.get(mSelectedIndex);
                    mSelHighlight.setBounds(tempRect);
                    mSelHighlight.draw(canvas);

                    canvas.drawText(sNumsArray[i], 0, sNumsArray[i].length(), xVal + mKeyWidth / 4,
                            yVal - mKeyHeight / 3, mNumbersPaint);
                    break;
                } else {
                    xVal += getWidth() / 3;
                }
            } else {
                if (canvas != null) {
                    if (isBelowICS) {
                        // Reuses the one drawable's bounds and clips to the key cell so the
                        // drawable cannot paint past it.
                        Rect bounds = mKeyBackground.getBounds();
                        bounds.left = xVal;
                        bounds.top = yVal - mKeyHeight;
                        bounds.right = xVal + (getWidth() / 3);
                        bounds.bottom = yVal;
                        canvas.save();
                        canvas.clipRect(xVal, yVal - mKeyHeight, xVal + (getWidth() / 3), yVal);
                        mKeyBackground.setBounds(bounds);
                        mKeyBackground.draw(canvas);
                        canvas.restore();
                    } else {
                        // The right and bottom edges are one pixel short, leaving a gap; as
                        // Rect.contains excludes those edges, a touch on a gap pixel hits no key.
                        Rect rect = new Rect();
                        rect.left = xVal;
                        rect.top = yVal - mKeyHeight;
                        rect.right = xVal + (getWidth() / 3) - 1;
                        rect.bottom = yVal - 1;
                        mKeyBackground.setBounds(rect);
                        mKeyBackground.draw(canvas);
                        mKeyRects.put(i, rect);
                    }

                    // Highlights the key under the raw touch point. The column comes from the x
                    // range and the row from mTouchY / mKeyHeight.
                    if (mTouchX >= xVal && mTouchX < xVal + mKeyWidth - 1 && mTouchY != -1
                            && canvas != null) {
                        // The row comes from integer division, so with 100-pixel keys a touch at y
                        // 250 falls in row 2.
                        if (rowNum == mTouchY / mKeyHeight) {
                            canvas.translate(xVal, yVal - mKeyHeight);
                            // Bounds are in key-local coordinates after the translate; translating
                            // back is needed so later keys are not drawn offset.
                            mSelHighlight.setBounds(0, mBgPadding.top, mKeyWidth, mKeyHeight);
                            mSelHighlight.draw(canvas);
                            canvas.translate(-xVal, -(yVal - mKeyHeight));
                        }
                    }
                    // The number paint is centre-aligned, so the label is centred a quarter of the
                    // key width from its left edge, with its baseline a third of the key height
                    // above the bottom.
                    canvas.drawText(sNumsArray[i], 0, sNumsArray[i].length(), xVal + mKeyWidth / 4, yVal
                            - mKeyHeight / 3, mNumbersPaint);
                    float numMeasuredWidth = mNumbersPaint.measureText(sNumsArray[i]);
                    // The other keys' letters start a full label width past the centre, leaving a
                    // half-width gap after the label.
                    if (i == 9 || i == 11) {
                        canvas.drawText(sLettersArray[i], 0, sLettersArray[i].length(),
                                xVal + numMeasuredWidth / 2 + mKeyWidth / 4, yVal - mKeyHeight / 3,
                                mActionLettersPaint);
                    } else {
                        canvas.drawText(sLettersArray[i], 0, sLettersArray[i].length(), xVal + numMeasuredWidth
                                + mKeyWidth / 4, yVal - mKeyHeight / 3, mLettersPaint);
                    }
                    // Both icons sit in the key's top-right corner; the delete icon reaches 5 px
                    // above the key and is 15 px taller than ICON_SIZE, the settings icon is
                    // ICON_SIZE high.
                    if (i == 9) {
                    	// The delete key is drawn
                        mDelIcon.setBounds(xVal + mKeyWidth - ICON_SIZE - 10, yVal - mKeyHeight - 5,
                                xVal + mKeyWidth - 5, yVal - mKeyHeight + ICON_SIZE + 10);
                        mDelIcon.draw(canvas);
                    } else if (i == 11) {
                    	// The settings key is drawn
                        mSettingsIcon.setBounds(xVal + mKeyWidth - ICON_SIZE, yVal - mKeyHeight, xVal
                                + mKeyWidth - 5, yVal - mKeyHeight + ICON_SIZE);
                        mSettingsIcon.draw(canvas);
                    }
                }
                xVal += getWidth() / 3;
            }
        }
        if (displayCanvas != null) {
            // Everything above went to the offscreen canvas; only this copy reaches the screen.
            displayCanvas.drawBitmap(mOffscreenBuffer, 0, 0, null);
        }
    }

    /**
     * Picks key background, highlight, icons and text colours for mThemeMode; mKeyBackground is
     * loaded again from resources on each call.
     */
    private void updateTheme() {
        Resources res = getResources();
        switch (mThemeMode) {
            case MainActivity.THEME_LIGHT:
                setBackgroundColor(res.getColor(android.R.color.transparent));
                mKeyBackground = res.getDrawable(R.drawable.button_wh);
                mSelHighlight = mDarkSelHighlight;
                mSettingsIcon = mSettingsIconLight;
                mDelIcon = mDelIconLight;

                mLettersPaint.setColor(Color.BLACK);
                mNumbersPaint.setColor(res.getColor(android.R.color.holo_orange_dark));
                mActionLettersPaint.setColor(res.getColor(android.R.color.holo_orange_dark));
                break;

            case MainActivity.THEME_DARK:
                setBackgroundColor(res.getColor(android.R.color.transparent));
                mKeyBackground = res.getDrawable(R.drawable.button_dark_bg);
                mSelHighlight = mDarkSelHighlight;
                mSettingsIcon = mSettingsIconDark;
                mDelIcon = mDelIconDark;

                mLettersPaint.setColor(Color.WHITE);
                mNumbersPaint.setColor(res.getColor(android.R.color.holo_blue_bright));
                mActionLettersPaint.setColor(res.getColor(android.R.color.holo_blue_bright));
                break;

            case MainActivity.THEME_LIGHT_CYAN:
                setBackgroundColor(res.getColor(R.color.lightcyan_color_background));

                mKeyBackground = res.getDrawable(R.drawable.lightcyan_button_number_calcu);

                mNumbersPaint.setColor(res.getColor(R.color.lightcyan_color_text_button_number));

                mLettersPaint.setColor(Color.DKGRAY);
                mLettersPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mActionLettersPaint.setColor(res.getColor(R.color.lightcyan_color_text_button_number));
                mSelHighlight = res.getDrawable(R.drawable.lightcyan_button_number_calcu_pressed);

                mSettingsIcon = mSettingsIconLight;
                mDelIcon = mDelIconLight;
                break;

            case MainActivity.THEME_DARK_PINK:
                setBackgroundColor(res.getColor(R.color.darkpink_color_background));
                mKeyBackground = new ColorDrawable(res.getColor(R.color.darkpink_color_button_number));
                mNumbersPaint.setColor(res.getColor(R.color.darkpink_color_text_button_operation));

                mLettersPaint.setColor(res.getColor(R.color.darkpink_color_text_button_number));
                mLettersPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mActionLettersPaint.setColor(res.getColor(R.color.darkpink_color_text_button_operation));
                mSelHighlight = new ColorDrawable(res.getColor(R.color.darkpink_color_button_number_press));

                mSettingsIcon = mSettingsIconDark;
                mDelIcon = mDelIconDark;
                break;
            // Any mode not matched above gets translucent keys and white text.
            default:
                setBackgroundColor(res.getColor(android.R.color.transparent));
                mKeyBackground = new ColorDrawable(res.getColor(R.color.transparent_blue));
                mSelHighlight = mTransparentSelHighlight;
                mSettingsIcon = mSettingsIconDark;
                mDelIcon = mDelIconDark;

                mLettersPaint.setColor(Color.WHITE);
                mNumbersPaint.setColor(Color.WHITE);

                mActionLettersPaint.setColor(Color.WHITE);
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored for the touch-point highlight that onDraw draws when no key rectangle was
                // hit.
                mTouchX = (int) event.getX();
                mTouchY = (int) event.getY();

                // The first rectangle containing the point wins; since the rectangles do not
                // overlap, at most one can match.
                for (Entry<Integer, Rect> element : mKeyRects.entrySet()) {
                    int index = element.getKey();
                    Rect rect = element.getValue();
                    if (rect.contains(mTouchX, mTouchY)) {
                        mSelectedIndex = index;
                        break;
                    }
                }
                // Redraws so the pressed key is highlighted, or the touch point if no key was hit.
                invalidate();
                // A touch that hits no key keeps index -1 and starts no long press.
                if (mSelectedIndex == -1) {
                    break;
                }

                Message msgLongPress = Message.obtain();
                msgLongPress.what = LONGPRESS_BUTTON;
                msgLongPress.arg1 = mSelectedIndex;
                // Index 10 leaves arg2 at the 0 from Message.obtain(), which equals
                // NORMAL_OPERATION, so it reaches the handler as key value 11.
                if (mSelectedIndex < 9) {
                    msgLongPress.arg2 = NORMAL_OPERATION;
                } else if (mSelectedIndex == 9) {
                    msgLongPress.arg2 = DELETE_OPERATION;
                } else if (mSelectedIndex == 10) {

                } else if (mSelectedIndex == 11) {
                    msgLongPress.arg2 = RUN_OPERATION;
                }

                // Fires after 300 ms unless ACTION_UP or ACTION_CANCEL removes it first.
                handler.sendMessageDelayed(msgLongPress, LONGPRESS_TIMEOUT);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing before the timeout cancels the long press, so a short touch becomes a
                // tap.
                if (handler.hasMessages(LONGPRESS_BUTTON)) {
                    handler.removeMessages(LONGPRESS_BUTTON);
                }
                // A cancelled gesture, or a touch that hit no key, sends no tap.
                if (!mIsLongPressed && event.getAction() == MotionEvent.ACTION_UP && mSelectedIndex != -1) {
                    // Drops a tap still queued from an earlier release so taps are not delivered
                    // twice.
                    if (handler.hasMessages(PRESS_BUTTON)) {
                        handler.removeMessages(PRESS_BUTTON);
                    }
                    Message msg = Message.obtain();
                    msg.what = PRESS_BUTTON;
                    msg.arg1 = mSelectedIndex;

                    if (mSelectedIndex < 9) {
                        msg.arg2 = NORMAL_OPERATION;
                        // Keys 0 to 8 add their face digit, so index 4 appends 5.
                        mStringBuffer.append(mSelectedIndex + 1);
                    } else if (mSelectedIndex == 9) {
                        msg.arg2 = DELETE_OPERATION;
                    } else if (mSelectedIndex == 10) {
                        // The zero key appends 0.
                        mStringBuffer.append(0);
                    } else if (mSelectedIndex == 11) {
                        msg.arg2 = RUN_OPERATION;
                    }

                    // Posted instead of dispatched at once, so the activity call happens after
                    // this touch handling returns.
                    handler.sendMessageDelayed(msg, 20);
                }
                // Clears the touch point and selection so the next draw is a full redraw without
                // highlight.
                reset();
                mIsLongPressed = false;
                mSelectedIndex = -1;
                invalidate();
                break;
        }
        // Consumes every event so ACTION_UP is delivered. Other actions, such as MOVE, are
        // ignored.
        return true;
    }

    private void reset() {
        // mTouchY is also set to -1, which fails the onDraw highlight test's mTouchY check.
        mTouchX = -1;
        mTouchY = -1;
    }

    /**
     * Applies the theme and redraws; call it before the view is first drawn.
     */
    protected void setThemeMode(int themeMode) {
        mThemeMode = themeMode;
        updateTheme();
        invalidate();
    }

    /**
     * This method set the mainActivity to the NumbersView
     *
     * @param mainActivity
     */
    protected void setActivity(MainActivity mainActivity) {
        // Every handler dispatch calls this activity, so it must be set before the first key
        // message is handled.
        mActivity = mainActivity;
    }
}
