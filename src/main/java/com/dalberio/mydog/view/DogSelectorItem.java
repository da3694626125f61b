/*
 * Shows one dog as a carousel item: its name, a photo thumbnail and an edit button, all inflated
 * from one layout. The photo is a JPEG named after the dog's id in the app's external files
 * directory. Plain dogs are looked up directly in that directory and petlog dogs in its petlog
 * subfolder, and both paths go through one shared display step. The context is kept only for that
 * file lookup.
 */
package com.dalberio.mydog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberio.mydog.R;
import com.dalberio.mydog.model.Dog;
import com.dalberio.mydog.model.PetLogDog;

import java.io.File;

public class DogSelectorItem extends RelativeLayout {
    private TextView dogName;
    private ImageView thumbnail;
    private Button edit;
    private Context context;

    public DogSelectorItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_dog_selector_item, this);
        this.context = context;

        dogName = (TextView)findViewById(R.id.dogName);
        edit = (Button)findViewById(R.id.button_edit);
        thumbnail = (ImageView)findViewById(R.id.thumbnail);
    }

    /**
     * Exposes the edit button so the selector's adapter can attach a click handler and set its
     * visibility each time the item is bound.
     */
    protected View getEditButton(){
        return edit;
    }

    public void setDog(Dog dog){
        dogName.setText(dog.getName());
        // A Dog with id 7 is looked for as 7.jpg at the top of the external files directory.
        File destFile = new File(context.getExternalFilesDir(null), dog.getId()+".jpg");

        showPhoto(destFile);
    }

    public void setDog(PetLogDog dog){
        dogName.setText(dog.getName());
        // A PetLogDog with id 7 is looked for as petlog/7.jpg under the external files directory,
        // kept apart from plain dogs' photos.
        File destFile = new File(context.getExternalFilesDir(null)+"/petlog", dog.getId()+".jpg");

        showPhoto(destFile);
    }

    // With no image file the thumbnail goes back to its layout default, the grey background;
    // the background is cleared only when a photo replaces it.
    private void showPhoto(File destFile){
        if(destFile.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
            thumbnail.setImageBitmap(bitmap);
            thumbnail.setBackgroundResource(0);
        }else{
            thumbnail.setImageDrawable(null);
            thumbnail.setBackgroundResource(R.color.light_grey);
        }
    }
}
