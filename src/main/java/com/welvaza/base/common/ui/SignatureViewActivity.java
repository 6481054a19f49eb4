/*
 * Wires the pad into the layout and answers three buttons. Clear empties the pad. Confirm renders
 * the pad with toBitmap, writes it with save and returns the path. Any other button leaves without
 * a result. SignaturePad holds the state: an optional starting bitmap and one Path that grows with
 * each touch, both drawn in onDraw.
 */
package com.welvaza.base.common.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 电子签名: the user signs with a finger; the signature is saved as a PNG and its path handed back
 * as "extra_data1". Extras: "extra_data1" the title, "extra_data2" an earlier signature to start
 * from, "add_tips" a line shown above the pad, "is_add_water" stamps the time on the picture.
 */
public class SignatureViewActivity extends BaseActivity implements View.OnClickListener {
    private SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.signature_view);
        Intent intent = getIntent();
        Button back = (Button) findViewById(AppResource.Id.LButton);
        // The incoming title and the returned path share the key extra_data1, one on the way in
        // and one on the way out.
        back.setText(intent.getStringExtra("extra_data1"));
        back.setOnClickListener(this);
        findViewById(AppResource.Id.RButton).setOnClickListener(this);
        findViewById(AppResource.Id.signature_clear).setOnClickListener(this);
        TextView tips = (TextView) findViewById(AppResource.Id.signature_tips);
        String tip = intent.getStringExtra("add_tips");
        tips.setText(tip);
        tips.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        pad = new SignaturePad(this);
        String earlier = intent.getStringExtra("extra_data2");
        // An earlier signature is used only when its file exists; onDraw stretches it to fill the
        // pad.
        if (!TextUtils.isEmpty(earlier) && new File(earlier).exists()) {
            pad.start = BitmapFactory.decodeFile(earlier);
        }
        ((ViewGroup) findViewById(AppResource.Id.signature_pad)).addView(pad,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.Id.signature_clear) {
            pad.clear();
        } else if (id == AppResource.Id.RButton) {
            // A pad with no strokes and no earlier signature is refused, and the screen stays
            // open.
            if (pad.isEmpty()) {
                showToast(AppResource.Str.signature_empty);
                return;
            }
            try {
                // A failure to write keeps the screen open and shows a toast, so the user may try
                // again.
                String path = save(pad.toBitmap(getIntent().getBooleanExtra("is_add_water", false)));
                setResult(RESULT_OK, new Intent().putExtra("extra_data1", path));
                finish();
            } catch (IOException e) {
                showToast(AppResource.Str.signature_save_fail);
            }
        } else {
            finish();
        }
    }

    private String save(Bitmap bitmap) throws IOException {
        // Kept in the app's private files directory under a time-based name; PNG ignores the
        // quality value, since the format is lossless.
        File file = new File(getFilesDir(), "signature_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** The pad the finger draws on. */
    static class SignaturePad extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * The earlier signature, drawn under the strokes; clear drops it.
         */
        Bitmap start;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Strokes are 4 dp wide, for example 8 pixels on a screen of density 2.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        boolean isEmpty() {
            // Empty only when there is neither an earlier signature nor a stroke.
            return start == null && path.isEmpty();
        }

        void clear() {
            start = null;
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (start != null) {
                canvas.drawBitmap(start, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each finger-down starts a new stroke within the same Path and each move extends it,
            // so lifting and touching again keeps the earlier strokes.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, which is needed for the move events to follow.
            return true;
        }

        /** The signature as drawn, with the time stamped at the bottom where asked. */
        Bitmap toBitmap(boolean stampTime) {
            // Width and height are at least 1 because a bitmap cannot be created with a zero size,
            // which a pad not yet laid out would have.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // draw paints the white background, the earlier signature and the strokes into the new
            // bitmap.
            draw(canvas);
            if (stampTime) {
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setColor(Color.GRAY);
                text.setTextSize(14 * getResources().getDisplayMetrics().density);
                // The stamp sits 8 pixels in from the left, with its baseline 8 pixels above the
                // bottom edge.
                canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()),
                        8, bitmap.getHeight() - 8, text);
            }
            return bitmap;
        }
    }
}
