/*
 * Static helpers that turn numeric status and type codes into view state. A progress code picks a
 * text label or a drawable, a type code of 1 or 2 shows badges and a prefixed name, and a level
 * picks one of six level drawables in bands of ten. The methods share no state and only set text,
 * image resources and visibility on the views passed in.
 */
package tv.garvoza.play.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.garvoza.play.R;

public class CelebrityUtil {
    /**
     * A master_progress of 0 shows ytypename, and 1, -1 and 2 show fixed labels. Any other value,
     * or 0 with a null name, hides the view. Only that last branch touches visibility, so a view
     * hidden by an earlier call stays GONE even after a later call sets its text.
     */
    public static void setCelebrityState(TextView textView, int ytypevt,String ytypename, int master_progress){

        if(master_progress == 0 && ytypename != null){
            textView.setText(ytypename);
        }else if(master_progress == 1){
            textView.setText("申请中");
        }else if(master_progress == -1){
            textView.setText("未提交认证");
        }else if(master_progress == 2){
            textView.setText("认证失败");
        }else{
            textView.setVisibility(View.GONE);
        }

    }
    /**
     * This is the image counterpart: 0 and unknown codes hide the image, while 1, -1 and 2 each
     * pick a distinct drawable. Each of those three branches also sets VISIBLE, so a view hidden
     * earlier shows again.
     */
    public static void setCelebrityState(ImageView imgView, int ytypevt, int master_progress){
        if(master_progress == 0){
            imgView.setVisibility(View.GONE);
        }else if(master_progress == 1){
            imgView.setImageResource(R.drawable.celebrity_apply_wait);
            imgView.setVisibility(View.VISIBLE);
        }else if(master_progress == -1){
            imgView.setImageResource(R.drawable.celebrity_apply);
            imgView.setVisibility(View.VISIBLE);
        }else if(master_progress == 2){
            imgView.setImageResource(R.drawable.celebrity_apply_fail);
            imgView.setVisibility(View.VISIBLE);
        }else{
            imgView.setVisibility(View.GONE);
        }

    }

    /**
     * Types 1 and 2 show both views with the prefix joined to the name: prix "Lv" and ytypename
     * "Star" give "LvStar", and a null part is joined as the text "null". Every other type hides
     * both views.
     */
    public static void setCelebrityYtypevt(ImageView imageView, TextView textView, int ytypevt, String prix, String ytypename){

        if(ytypevt == 1 ||ytypevt == 2){
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(prix + ytypename);

        }else{
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }

    }
    /**
     * This works the same as the overload above, but the surrounding layout is shown or hidden
     * together with its two children.
     */
    public static void setCelebrityYtypevt(ImageView imageView, TextView textView, int ytypevt, String prix, String ytypename, View celebrity_type_layout){

        if(ytypevt == 1 ||ytypevt == 2){
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            celebrity_type_layout.setVisibility(View.VISIBLE);
            textView.setText(prix + ytypename);

        }else{
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            celebrity_type_layout.setVisibility(View.GONE);
        }

    }
    /**
     * Type 1 picks the orange badge, 2 the red one, and anything else hides the view.
     */
    public static void setCelebrityHeadVip(ImageView imgView, int ytypevt){
        if(ytypevt == 1){
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.icon_vip_orange);
        }else if(ytypevt == 2){
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.icon_vip_red);
        }else{
            imgView.setVisibility(View.GONE);
        }
    }
    /**
     * This uses the same mapping as setCelebrityHeadVip, with the white drawable variants.
     */
    public static void setCelebrityHeadVipWhite(ImageView imgView, int ytypevt){
        if(ytypevt == 1){
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.icon_vip_orange_white);
        }else if(ytypevt == 2){
            imgView.setVisibility(View.VISIBLE);
            imgView.setImageResource(R.drawable.icon_vip_red_white);
        }else{
            imgView.setVisibility(View.GONE);
        }
    }

    /**
     * Each band is an inclusive upper bound, so level 15 fails the first test, passes level <= 20
     * and shows level_twenty. Zero and negative levels fall in the first band. Above 60 no branch
     * runs, so the view keeps whatever image and visibility it already had.
     */
    public static void setCelebrityHeadlevel(ImageView imageView,int level){

        if(level <= 10){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_ten);
        }else if(level <= 20){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_twenty);
        }else if(level <= 30){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_thirty);
        }else if(level <= 40){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_forty);
        }else if(level <= 50){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_fifty);
        }else if(level <= 60){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.level_sixty);
        }

    }
}
