/*
 * Backs the schedule list with the ProgModel constants instead of a collection of its own: a
 * constant with position -1 is hidden, and any other position is the row where it appears.
 * getCount counts the visible constants, and getView finds the constant for a row, inflates a row
 * layout and loads images with Glide. getView also wires three buttons that open the show's
 * Facebook, Twitter and Instagram pages, trying the installed app first and falling back to a web
 * link.
 */
package com.nordazo.android.radiometro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ProgListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to make Glide requests, to check the package manager and to start
     * activities.
     */
    private Activity mActivity;

    public ProgListAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // Counts the constants whose position is not -1. For example, on Saturday nine constants
        // get positions 0 to 8, so the list has nine rows.
        int i = 0;
        for (ProgModel appModel : ProgModel.values()) {
            if (appModel.getPosition() != -1) {
                i++;
            }
        }
        return i;
    }

    @Override
    public Object getItem(int i) {
        // No item object is returned; getView builds each row straight from ProgModel.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // count rises only for constants that do not hold the row's position, so when the match is
        // reached, count equals its ordinal. For example, on Saturday row 0 matches C08 after
        // eight non-matching constants, so filterPosition is 8. If nothing matches, filterPosition
        // stays 0 and C00 is shown.
        int count = 0;
        int filterPosition = 0;
        for (ProgModel appModel : ProgModel.values()) {
            if (appModel.getPosition() == position) {
                filterPosition = count;
            } else {
                count++;
            }
        }

        final ProgModel progModel = ProgModel.values()[filterPosition];

        // A new row is inflated on every call, and convertView is not reused.
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.row_item, null);

        TextView textViewName = convertView.findViewById(R.id.textName);
        textViewName.setText(progModel.getName());

        ImageView imageViewImage = convertView.findViewById(R.id.backImage);
        // The show image is cropped to a circle.
        Glide.with(mActivity).load(progModel.getImage()).apply(RequestOptions.circleCropTransform()).into(imageViewImage);

        TextView textViewTime = convertView.findViewById(R.id.textTime);
        textViewTime.setText(progModel.getTime());

        ImageButton buttonFacebook = convertView.findViewById(R.id.buttonFacebook);
        Glide.with(mActivity).load(R.drawable.facebook).into(buttonFacebook);
        buttonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent facebookIntent;
                try {
                    String FACEBOOK_URL = "https://www.facebook.com/" + progModel.getFacebook();
                    String FACEBOOK_PAGE_ID = "fb://page/" + progModel.getFacebook();

                    // check if Facebook app is installed or not
                    try {
                        mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);

                        // open the Facebook app using facebookId (fb://profile/facebookId or fb://page/facebookId)
                        facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE_ID));
                        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    } catch (Exception e) {

                        // Facebook is not installed. Open the browser
                        facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
                    }
                    mActivity.startActivity(facebookIntent);
                }  catch (Exception e) {
                    // Reached when starting either intent throws, for example when no activity can
                    // handle it.
                    Toast.makeText(mActivity, "Facebook no esta instalado.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageButton buttonTwitter = convertView.findViewById(R.id.buttonTwitter);
        Glide.with(mActivity).load(R.drawable.twitter).into(buttonTwitter);
        buttonTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + progModel.getTwitter()));
                    mActivity.startActivity(intent);
                }catch (Exception e) {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + progModel.getTwitter())));
                }
            }
        });

        ImageButton buttonInstagram = convertView.findViewById(R.id.buttonInstagram);
        Glide.with(mActivity).load(R.drawable.instagram).into(buttonInstagram);
        buttonInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent;

                    String INSTA_URL = "https://instagram.com/" + progModel.getInstagram();
                    String INSTA_USERNAME = "http://instagram.com/_u/" + progModel.getInstagram();
                    // check if Instagram app is installed or not
                    try {
                        // Works like the Facebook check: a missing Instagram package throws and
                        // leaves the plain profile link; otherwise the _u link is opened with a
                        // new-task flag.
                        mActivity.getPackageManager().getPackageInfo("com.instagram.android", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(INSTA_USERNAME));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(INSTA_URL));
                    }
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    // Shown only when starting the chosen intent throws.
                    Toast.makeText(mActivity, "Instagram no esta instalado.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }
}
