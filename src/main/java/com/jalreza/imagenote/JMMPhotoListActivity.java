/*
 * Loads the photo list from the engine once in onCreate and keeps photos and bitmaps on the same
 * index, filling bitmaps from the downloader's cache or from its callbacks. Tapping a row swaps
 * the list for the board. There showPhoto builds the note views, frameNotes maps them onto the
 * fitted image once the board has a size, and onNoteTouch selects and drags them. Back runs
 * closePhoto, which writes the notes into the photo JSON and to the engine before the list
 * returns; a second back leaves the screen.
 */
package com.jalreza.imagenote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.MJSdkImageDownLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a house element ("_id" or "contractNo" idType), or of a phone (any other idType).
 * A tapped photo shows large with its notes over it; a touch selects and drags a note, and going
 * back to the list saves the notes to the engine.
 */
public class JMMPhotoListActivity extends Activity {
    private String houseId;
    private String idType;
    private String elementModel;

    private final List<JSONObject> photos = new ArrayList<JSONObject>();
    /**
     * Uses the same index as photos. It is sized in loadPhotos, and an entry stays null until its
     * image is cached or downloaded.
     */
    private Bitmap[] bitmaps = new Bitmap[0];
    private MJSdkImageDownLoader downLoader;
    private File cacheDir;

    private ListView listView;
    private BaseAdapter adapter;
    private View board;
    private ImageView imageView;
    private NoteLayer noteLayer;

    /** Index of the photo shown large, -1 while the list shows. */
    private int current = -1;
    /** Whether the notes have been given the image's frame. */
    private boolean framed;
    /**
     * Kept in the order the views were built, which is the order saveNotes writes them back.
     */
    private final List<JMMImgNoteBaseGroup> noteViews = new ArrayList<JMMImgNoteBaseGroup>();
    /**
     * The note being dragged; while it is null, ACTION_MOVE does nothing.
     */
    private JMMImgNoteBaseGroup selected;
    /**
     * The previous touch point, so each move passes only the change since the last event.
     */
    private int lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtil.getIdByName(this, "layout", "mjsdk_photo_list"));
        houseId = getIntent().getStringExtra("houseId");
        idType = getIntent().getStringExtra("idType");
        elementModel = getIntent().getStringExtra("elementModel");

        listView = (ListView) findViewById(CommonUtil.getIdByName(this, "id", "mjsdk_photo_listview"));
        board = findViewById(CommonUtil.getIdByName(this, "id", "mjsdk_photo_board"));
        imageView = (ImageView) findViewById(CommonUtil.getIdByName(this, "id", "mjsdk_photo_image"));
        noteLayer = new NoteLayer(this);
        ((ViewGroup) board).addView(noteLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // onNoteTouch always returns true, so the layer over the image gets the whole gesture and
        // not only ACTION_DOWN.
        noteLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onNoteTouch(event);
            }
        });

        adapter = new PhotoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPhoto(position);
            }
        });

        // Downloads go to a mjsdk_photo folder inside the app's cache directory.
        cacheDir = new File(getCacheDir(), "mjsdk_photo");
        downLoader = new MJSdkImageDownLoader(this, cacheDir.getPath());
        loadPhotos();
    }

    /**
     * Asks the engine for the photos and starts their downloads.
     */
    private void loadPhotos() {
        MJReqBean.SdkPhotoListReq req = new MJReqBean.SdkPhotoListReq();
        // A phone request sets neither identifer field; when elementModel is null, toJson leaves
        // it out of the JSON.
        if ("_id".equals(idType))
            req.identifer._id = houseId;
        else if ("contractNo".equals(idType))
            req.identifer.contractNo = houseId;
        else
            req.phone = houseId;
        req.elementIdentifer = elementModel;
        try {
            JSONObject jret = new JSONObject(MJSdk.getInstance().Execute(req.getString()));
            JSONObject result = jret.optJSONObject("result");
            JSONArray jphotos = result == null ? null : result.optJSONArray("photos");
            // A missing errorCode reads as 0, so a reply without result.photos also lands here,
            // and the list then stays empty.
            if (jret.optInt("errorCode") != 0 || jphotos == null) {
                Toast.makeText(this, jret.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Sized before any download starts, so the position i handed to loadImage is in range.
            bitmaps = new Bitmap[jphotos.length()];
            for (int i = 0; i < jphotos.length(); i++) {
                JSONObject photo = jphotos.getJSONObject(i);
                photos.add(photo);
                String url = photo.optString("url");
                bitmaps[i] = downLoader.getBitmapCache(url);
                if (bitmaps[i] == null) {
                    // The file name is the one getBitmapCache looks for.
                    String localPath = new File(cacheDir, url.replaceAll("[^\\w]", "")).getPath();
                    // The callback hands its position to onPhotoLoaded. E.g. the url a/b.jpg is
                    // stored as the file abjpg.
                    downLoader.loadImage(i, url, localPath, url, 0, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
                        @Override
                        public void onImageLoader(int position, Bitmap bitmap) {
                            onPhotoLoaded(position, bitmap);
                        }
                    });
                }
            }
            // Shows the rows at once, with the thumbnails that were already cached.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onPhotoLoaded(int position, Bitmap bitmap) {
        // A failed load keeps the entry null, so neither the row nor the board shows an image.
        if (bitmap == null || position >= bitmaps.length) {
            return;
        }
        bitmaps[position] = bitmap;
        adapter.notifyDataSetChanged();
        // The fitted frame depends on the bitmap's size, so the notes are mapped again once the
        // shown photo arrives; frameNotes is posted to run after this call returns.
        if (position == current) {
            imageView.setImageBitmap(bitmap);
            board.post(new Runnable() {
                @Override
                public void run() {
                    frameNotes();
                }
            });
        }
    }

    private void showPhoto(int position) {
        current = position;
        // Until frameNotes runs, touches select nothing and closePhoto saves nothing.
        framed = false;
        selected = null;
        listView.setVisibility(View.GONE);
        board.setVisibility(View.VISIBLE);
        // May be null while the download runs; onPhotoLoaded sets the image later.
        imageView.setImageBitmap(bitmaps[position]);

        noteViews.clear();
        noteLayer.removeAllViews();
        JSONArray jnotes = photos.get(position).optJSONArray("notes");
        for (int i = 0; jnotes != null && i < jnotes.length(); i++) {
            JSONObject jnote = jnotes.optJSONObject(i);
            JMMNoteBean note = new JMMNoteBean();
            note.type = jnote.optString("type");
            // The null fallback keeps a missing value or colour null rather than an empty string.
            note.value = jnote.optString("value", null);
            note.color = jnote.optString("color", null);
            // A missing coordinate reads as NaN.
            note.su = (float) jnote.optDouble("su");
            note.sv = (float) jnote.optDouble("sv");
            note.eu = (float) jnote.optDouble("eu");
            note.ev = (float) jnote.optDouble("ev");
            JMMImgNoteBaseGroup view = JMMImgNoteBaseGroup.create(this, note);
            // A note that create turns down gets no view, so it is also left out of the notes that
            // saveNotes writes back.
            if (view != null) {
                noteLayer.addView(view);
                noteViews.add(view);
            }
        }
        // The image's frame is known only once the board is laid out.
        board.post(new Runnable() {
            @Override
            public void run() {
                frameNotes();
            }
        });
    }

    /**
     * Where the image shows inside the board: its bitmap fitted and centred, or the whole board
     * while the bitmap is not there yet.
     */
    private Rect imageFrame() {
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();
        Bitmap bmp = current >= 0 ? bitmaps[current] : null;
        if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
            return new Rect(0, 0, vw, vh);
        }
        // E.g. a 1000 x 800 view and a 4000 x 3000 bitmap give scale = min(0.25, 0.267) = 0.25 and
        // an image of 1000 x 750 at left 0, top 25, so the frame is (0, 25, 1000, 775).
        float scale = Math.min((float) vw / bmp.getWidth(), (float) vh / bmp.getHeight());
        int w = (int) (bmp.getWidth() * scale);
        int h = (int) (bmp.getHeight() * scale);
        int left = (vw - w) / 2;
        int top = (vh - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private void frameNotes() {
        // Before the image view is laid out its width is 0. framed then stays false, and the notes
        // stay unplaced until a later call.
        if (current < 0 || imageView.getWidth() == 0) {
            return;
        }
        Rect frame = imageFrame();
        for (JMMImgNoteBaseGroup view : noteViews) {
            // Keeps a drag made on the old frame.
            if (framed) {
                view.getResult();
            }
            view.setViewFrame(frame);
        }
        framed = true;
    }

    private boolean onNoteTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                if (framed) {
                    Point pos = new Point(x, y);
                    for (JMMImgNoteBaseGroup view : noteViews) {
                        // The first note in noteViews order that is hit wins. hitTest is not
                        // called for the notes after it, and every other note is deselected.
                        if (selected == null && !view.hitTest(pos).equals(JMMImgNoteBaseGroup.HIT_NONE)) {
                            selected = view;
                            view.setSelected(true);
                        } else {
                            view.setSelected(false);
                            view.unSelect();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // E.g. a last point of (100, 200) and a new one of (110, 195) give move(10,
                    // -5).
                    selected.move(x - lastX, y - lastY);
                }
                break;
        }
        // Updated on every action, so the first move measures from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Saves the shown photo's notes to the engine and goes back to the list.
     */
    private void closePhoto() {
        // Notes that were never framed are not read back, so the photo's stored notes stay as they
        // were.
        if (framed) {
            saveNotes(photos.get(current));
        }
        // Runs after saveNotes, which reads noteViews before they are cleared.
        current = -1;
        noteViews.clear();
        noteLayer.removeAllViews();
        board.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void saveNotes(JSONObject photo) {
        try {
            JSONArray jnotes = new JSONArray();
            for (JMMImgNoteBaseGroup view : noteViews) {
                JMMNoteBean note = view.getResult();
                JSONObject jnote = new JSONObject();
                jnote.put("type", note.type);
                // Putting null removes the key, so a missing value or colour stays absent.
                jnote.put("value", note.value);
                jnote.put("color", note.color);
                // A NaN coordinate makes put throw JSONException, which is caught below, and then
                // nothing is saved.
                jnote.put("su", note.su);
                jnote.put("sv", note.sv);
                jnote.put("eu", note.eu);
                jnote.put("ev", note.ev);
                jnotes.put(jnote);
            }
            // The in-memory photo takes the new notes before the engine call, so reopening the
            // photo shows them even if the save fails.
            photo.put("notes", jnotes);

            MJReqBean.SdkSavePhotoNotesReq req = new MJReqBean.SdkSavePhotoNotesReq();
            if ("_id".equals(idType))
                req.identifer._id = houseId;
            else if ("contractNo".equals(idType))
                req.identifer.contractNo = houseId;
            else
                req.phone = houseId;
            req.photoId = photo.optString("_id");
            req.notes = jnotes;
            JSONObject jret = new JSONObject(MJSdk.getInstance().Execute(req.getString()));
            if (jret.optInt("errorCode") != 0) {
                Toast.makeText(this, jret.optString("errorMessage"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back with a photo shown returns to the list instead of closing the screen.
        if (current >= 0) {
            closePhoto();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downLoader.cancelTasks();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(CommonUtil.getIdByName(JMMPhotoListActivity.this, "layout", "mjsdk_photo_item"), parent, false);
            }
            ImageView thumb = (ImageView) convertView.findViewById(CommonUtil.getIdByName(JMMPhotoListActivity.this, "id", "mjsdk_photo_thumb"));
            // Set on every call, so a reused row never keeps another photo's image; a null entry
            // leaves the thumbnail empty.
            thumb.setImageBitmap(bitmaps[position]);
            return convertView;
        }
    }

    /**
     * Holds the note views. Notes place themselves (setViewFrame, move), so this layer neither
     * measures nor lays them out.
     */
    private static class NoteLayer extends ViewGroup {
        NoteLayer(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }
    }
}
