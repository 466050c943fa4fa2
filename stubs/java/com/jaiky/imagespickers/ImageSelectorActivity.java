// Stand-in for the image picker library's screen (com.jaiky.imagespickers.ImageSelectorActivity):
// lists the jpg/png files on external storage, views built in code. Own code written from the
// app's calls.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the images newest first through the config's ImageLoader (a "拍照" tile first when the
 * camera is on). Single select returns on a tap; multi-select returns on "完成". The result is
 * RESULT_OK with the paths under "select_result", cropped first when the config asks for it.
 */
public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 1;

    /**
     * Set by ImageSelector.open.
     */
    static ImageConfig config;

    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView submit;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (config == null) {
            finish();
            return;
        }
        if (config.pathList != null) {
            selected.addAll(config.pathList);
        }
        if (config.steepToolBarColor != 0) {
            getWindow().setStatusBarColor(config.steepToolBarColor);
        }
        float dp = getResources().getDisplayMetrics().density;
        int titleColor = config.titleTextColor != 0 ? config.titleTextColor : Color.WHITE;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.titleBgColor != 0 ? config.titleBgColor : Color.DKGRAY);
        int pad = (int) (12 * dp);
        bar.setPadding(pad, pad, pad, pad);
        TextView back = barText("返回", titleColor);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = barText("选择图片", titleColor);
        title.setGravity(Gravity.CENTER);
        submit = barText("", config.titleSubmitTextColor != 0 ? config.titleSubmitTextColor : titleColor);
        submit.setVisibility(config.singleSelect ? View.GONE : View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    returnPaths(selected);
                }
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        findImages(Environment.getExternalStorageDirectory(), 0);
        Collections.sort(images, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ImageAdapter(cellSize));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position, parent);
            }
        });
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        FrameLayout content = new FrameLayout(this);
        content.addView(grid);
        content.addView(empty);
        grid.setEmptyView(empty);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateSubmit();
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        return view;
    }

    /**
     * Collects jpg/png files below dir, skipping hidden folders and app data.
     */
    private void findImages(File dir, int depth) {
        // Images are found by walking the folders of external storage, at most nine levels deep,
        // skipping hidden folders and the top-level Android folder, rather than by querying the
        // MediaStore image table as the library does; files the walk cannot reach never show here.
        File[] files = dir == null || depth > 8 ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if (!name.startsWith(".") && !(depth == 0 && name.equals("android"))) {
                    findImages(file, depth + 1);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(file.getAbsolutePath());
            }
        }
    }

    private void onCellClick(int position, AdapterView<?> grid) {
        if (config.showCamera && position == 0) {
            openCamera();
            return;
        }
        String path = images.get(position - (config.showCamera ? 1 : 0));
        if (config.singleSelect) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            returnPaths(one);
        } else {
            if (!selected.remove(path)) {
                selected.add(path);
            }
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            updateSubmit();
        }
    }

    private void updateSubmit() {
        submit.setText("完成(" + selected.size() + ")");
    }

    private void openCamera() {
        File dir = new File(Environment.getExternalStorageDirectory(), config.filePath);
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("Cannot create " + dir);
            }
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoFile != null
                && photoFile.length() > 0) {
            ArrayList<String> one = new ArrayList<>();
            one.add(photoFile.getAbsolutePath());
            returnPaths(one);
        }
    }

    private void returnPaths(List<String> paths) {
        ArrayList<String> result = new ArrayList<>();
        for (String path : paths) {
            result.add(config.crop ? crop(path) : path);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
        finish();
    }

    /**
     * Centre crop to the config's aspect, scaled to its output size, written under filePath; the
     * original path when the image cannot be read or written.
     */
    private String crop(String path) {
        // The crop here is a fixed centre cut done in this process, unlike the library, which
        // hands the image to the system crop screen where the user moves the frame. For example, a
        // 4000x3000 photo with aspect 1:1 gives cropW = min(4000, 3000) = 3000 and cropH = 3000,
        // cut from x = 500.
        try {
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
                return path;
            }
            int w = source.getWidth();
            int h = source.getHeight();
            int cropW = Math.min(w, h * config.aspectX / Math.max(1, config.aspectY));
            int cropH = Math.min(h, cropW * config.aspectY / Math.max(1, config.aspectX));
            Bitmap cut = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            Bitmap out = Bitmap.createScaledBitmap(cut, config.outputX, config.outputY, true);
            File dir = new File(Environment.getExternalStorageDirectory(), config.filePath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return path;
            }
            File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }

    /**
     * Square cells: the camera tile, then the images with a mark on the chosen ones.
     */
    private class ImageAdapter extends BaseAdapter {

        private final int cellSize;

        ImageAdapter(int cellSize) {
            this.cellSize = cellSize;
        }

        @Override
        public int getCount() {
            return images.size() + (config.showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(ImageSelectorActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            if (config.showCamera && position == 0) {
                TextView camera = new TextView(ImageSelectorActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.LTGRAY);
                cell.addView(camera);
                return cell;
            }
            String path = images.get(position - (config.showCamera ? 1 : 0));
            ImageView image = new ImageView(ImageSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image);
            config.imageLoader.displayImage(ImageSelectorActivity.this, path, image);
            if (selected.contains(path)) {
                TextView mark = new TextView(ImageSelectorActivity.this);
                mark.setText("✓");
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x8800AA00);
                mark.setGravity(Gravity.CENTER);
                cell.addView(mark);
            }
            return cell;
        }
    }
}
