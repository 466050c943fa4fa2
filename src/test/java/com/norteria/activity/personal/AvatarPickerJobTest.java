package com.norteria.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jaiky.imagespickers.ImageSelectorActivity;
import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.model.UserModel;
import com.norteria.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * J21, first half: tapping the avatar opens the picker, which lists the images on the device and
 * returns the chosen one, cropped, to the user info screen's request.
 */
public class AvatarPickerJobTest extends AppTestBase {

    @Test
    public void pickerListsTheDevicesImagesAndReturnsTheChosenOne() throws Exception {
        UserModel user = new UserModel();
        user.userName = "13800000000";
        UserUtil.getInstance(app).setUserInfo(user);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        File photo = new File(camera, "IMG_0001.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        new File(camera, "notes.txt").createNewFile();

        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        userInfo.findViewById(R.id.layout_head).performClick();
        ShadowActivity.IntentForResult request = shadowOf(userInfo).getNextStartedActivityForResult();
        assertEquals(123, request.requestCode);

        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request.intent)
                .setup().get();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        // The camera tile, then the one image; the text file is not listed.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        assertEquals(1, paths.size());
        File cropped = new File(paths.get(0));
        assertTrue(cropped.isFile());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "norteria/temp"), cropped.getParentFile());
    }

    private GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
