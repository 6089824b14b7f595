/*
 * Shows the shared NewsModel.newsList as swipeable cards in a RecyclerView and keeps each card's
 * like, read and delete state in step with a server through Volley GET requests. Each row shows an
 * image loaded with Picasso, a text, or an embedded video in a WebView, plus a like count and a
 * blur overlay while the item is unread. A swipe removes the item from the server and from the
 * list. Likes, card clicks, mood and share each first mark an unread item as read through
 * readNews. Each request only logs its errors, and the local list and views change at once
 * whatever the server answers.
 */
package com.torvorix.whatsup.mActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garmevex.libs.omegaintentbuilder.OmegaIntentBuilder;
import com.garmevex.libs.omegaintentbuilder.downloader.DownloadCallback;
import com.garmevex.libs.omegaintentbuilder.handlers.ContextIntentHandler;
import com.squareup.picasso.Picasso;
import com.torvorix.whatsup.Model.News;
import com.torvorix.whatsup.Model.NewsModel;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.View.ItemTouchHelperAdapter;
import com.torvorix.whatsup.View.ItemTouchHelperViewHolder;
import com.torvorix.whatsup.mFragments.NewsFragment;
import com.wonderkiln.blurkit.BlurLayout;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    /**
     * Set only when the context implements the fragment's click interface; while it stays null, a
     * card click only marks the item read.
     */
    private NewsFragment.OnNewsItemClickedListener listener;
    private NewsModel model = NewsModel.getInstance();
    ImageView content;




   public interface  onNewsListListener{
       void onNewsListItemClicked(int pos);
   }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //moving items is not supported
    }

    /**
     * The URL has to be built before the removal below, because it reads the item's id from the
     * same position. Spaces left in the joined string are then turned into %20.
     */
    @Override
    public void onItemDismiss(final int position) {
        //this method will delete the notification when the user swipe

        String url = (context.getString(R.string.URL_BASE) + context.getString(R.string.URL_DELETE_NEWS) +
                context.getString(R.string.URL_EMAIL) + Uri.encode(LogInActivity.currentUser.getEmail()) +
                context.getString(R.string.URL_PASSWORD) + Uri.encode(LogInActivity.currentUser.getPassword()) +
                context.getString(R.string.URL_NOTIFICATION_ID) + NewsModel.newsList.get(position).getId()).replaceAll(" ","%20");

        JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("PAV" , "Err "+error.getLocalizedMessage());


                    }
                });

        Volley.newRequestQueue(context).add(deleteRequest);

        // The item is removed locally without waiting for the request, so the row disappears even
        // if the delete fails. notifyItemRemoved lets the RecyclerView animate just that row
        // instead of redrawing the whole list.
        NewsModel.newsList.remove(position);
        notifyItemRemoved(position);

    }

    public NewsListAdapter(Context context) {
        this.context = context;
        if(context instanceof NewsFragment.OnNewsItemClickedListener){
            listener =(NewsFragment.OnNewsItemClickedListener)  context;
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news_item,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.v("PAV" , "Position "+position);
        // A null entry skips setData, so the holder keeps whatever it showed last.
        News news = model.getNewsList().get(position);


            if(news != null )
            holder.setData(news);


    }


    @Override
    public int getItemCount() {
        Log.v("PAV" , "Size "+model.getNewsList().size());

        return model.getNewsList().size();
    }



    class ViewHolder extends RecyclerView.ViewHolder   implements  ItemTouchHelperViewHolder{

        /**
         * Per-holder copies of the count and liked flag; setData resets them on every bind, and
         * the like handler changes them between binds.
         */
        private Integer likes = 0;
        private Boolean isLiked = false;

        private PhotoView newsImg;
        private ImageButton likeBtn , moodBtn , shareBtn;
       private TextView likeTxt ,commentTxt;
        private BlurLayout blur;
        private WebView webView;

        /**
         * Later steps can override earlier ones. For example, an image of "" is not null, so the
         * view first gets a 1300 px height and a load request, then drops to height 0 if the text
         * has no "embed". The flags are read from NewsModel.newsList at the holder's adapter
         * position.
         */
        public void setData(News news) {
            //bind the news data to the layout

            if(news.getImage()!= null) {
                String img_url = context.getString(R.string.URL_NEWS_IMAGE) + news.getImage();

                ViewGroup.LayoutParams params = newsImg.getLayoutParams();
                params.height = 1300;
                newsImg.setLayoutParams(params);

                Picasso.get().load(img_url).into(newsImg);



            }else {
                // Resource id 0 clears any image left from the item this recycled view showed
                // before.
                newsImg.setImageResource(0);
            }

            commentTxt.setText(news.getText());
            // parseInt throws NumberFormatException if the likes string is not a plain integer.
            likes = Integer.parseInt(news.getLikes());
            String like_ = String.valueOf(likes)+" "+context.getResources().getString(R.string.likes);

            likeTxt.setText(like_);

            if(NewsModel.newsList.get(getAdapterPosition()).getIsLiked().matches("1")){
                likeBtn.setImageResource(R.drawable.like_btn);
                isLiked = true;
                // An item already liked from the server gets a disabled button, so it can't be
                // liked again from this binding.
                likeBtn.setEnabled(false);


            }else {
                isLiked=false;
                likeBtn.setImageResource(R.drawable.like_btn_unclicked);
                likeBtn.setEnabled(true);
            }



            String newsImg = NewsModel.newsList.get(getAdapterPosition()).getImage();

            // The image area collapses only when there is neither an image nor an embed, so an
            // embed-only card keeps room for the video.
            if (newsImg.matches("") && !NewsModel.newsList.get(getAdapterPosition()).getText().contains("embed")){
                this.newsImg.getLayoutParams().height = 0;
                this.newsImg.requestLayout();


            }
            if(NewsModel.newsList.get(getAdapterPosition()).getText().matches("")){

                commentTxt.getLayoutParams().height = 0;
                commentTxt.requestLayout();



            }else {
                commentTxt.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                commentTxt.requestLayout();
            }
            // An embed text has the form url|comment. For "x/embed/1|Nice", the video URL is
            // "x/embed/1" and the comment is "Nice". Without a "|", the comment becomes "" and the
            // text view is cleared.
            if(NewsModel.newsList.get(getAdapterPosition()).getText().contains("embed")){
                webView.setVisibility(View.VISIBLE);
                String text="",url = NewsModel.newsList.get(getAdapterPosition()).getText();
                if(url.contains("|")){
                    //the part before the separator is the video url, the rest is the comment
                    int seperatorIndex = url.indexOf("|");
                    text = url.substring(seperatorIndex + 1);
                    url = url.substring(0,seperatorIndex);

                }



             // Player query parameters are appended to the URL, and the whole URL is HTML-encoded
             // so quotes in it can't break the src attribute.
             String video = "<iframe width='100%' height='100%' src='"+TextUtils.htmlEncode(url+"?autoplay=0&showinfo=0&controls=0")+"' allowfullscreen></iframe>";

             webView.loadData(video, "text/html","utf-8");
             commentTxt.setText(text);
            }else {
                webView.setVisibility(View.GONE);
            }

            // Both the visibility and the activated flag are set, because the click handlers test
            // isActivated to decide whether to call readNews.
            if (NewsModel.newsList.get(getAdapterPosition()).getRead().matches("0")){
                blur.setVisibility(View.VISIBLE);
                blur.setActivated(true);

            }else {
                blur.setVisibility(View.GONE);
                blur.setActivated(false);
            }





        }

        @Override
        public void onItemSelected() {
            // Starting a drag or swipe on an unread card counts as reading it.
            if (blur.isActivated()){
                readNews(getAdapterPosition());
            }
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);

        }

         ViewHolder(View itemView) {
            super(itemView);
            isLiked = false;

             newsImg = (PhotoView) itemView.findViewById(R.id.newsImg);
             likeBtn = (ImageButton) itemView.findViewById(R.id.likeBtn);
             moodBtn = (ImageButton) itemView.findViewById(R.id.newsMoodBtn);
             shareBtn = (ImageButton) itemView.findViewById(R.id.shareBtn);
             likeTxt = (TextView) itemView.findViewById(R.id.likesTxt);
             commentTxt = (TextView) itemView.findViewById(R.id.commentTxt);
             blur = (BlurLayout) itemView.findViewById(R.id.blurLayout);
             webView = (WebView)itemView.findViewById(R.id.webView);

             WebSettings webSettings = webView.getSettings();
             // JavaScript is turned on so the embedded iframe player can run.
             webSettings.setJavaScriptEnabled(true);






             itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     //on item click method

                     if(listener!=null){
                         listener.onNewsItemClicked(getAdapterPosition());
                     }
                     if (blur.isActivated()){
                         readNews(getAdapterPosition());
                     }
                 }
             });

             likeBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     //on like click people can like or unlike


                     if (blur.isActivated()){
                         readNews(getAdapterPosition());
                     }
                     String notification_ID= NewsModel.newsList.get(getAdapterPosition()).getId();
                   // The same request is sent for both like and unlike; only the local toggle
                   // below tells them apart. While the button stays enabled within one binding, a
                   // second tap takes the like back.
                   setLike(notification_ID);


                    Log.v("PAV" ,"the News are liked "+String.valueOf(isLiked));
                     if (!isLiked  ){

                         likes++;
                         isLiked = true;
                         likeBtn.setImageResource(R.drawable.like_btn);

                         }

                     else {
                         isLiked = false;
                         likeBtn.setImageResource(R.drawable.like_btn_unclicked);
                         // Keeps the count from going negative. For example, if likes is 0 when a
                         // liked item is unliked, it stays at 0.
                         if(likes>0)
                         likes--;
                         else
                             likes = 0;

                        }
                     String like_ = String.valueOf(likes)+" "+context.getResources().getString(R.string.likes);
                     likeTxt.setText(like_);
                     //keep the list item in step with the row, so the row binds the same when shown again
                     NewsModel.newsList.get(getAdapterPosition()).setIsLiked(isLiked ? "1" : "0");
                     NewsModel.newsList.get(getAdapterPosition()).setLikes(String.valueOf(likes));

                 }
             });

             moodBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     //open the mood screen
                     if (blur.isActivated()){
                         readNews(getAdapterPosition());
                     }
                     context.startActivity(new Intent(context ,MoodActivity.class ));
                 }
             });

             shareBtn.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     //here we want to share the clicked news (image and description)

                     if (blur.isActivated()){
                         readNews(getAdapterPosition());
                     }

                     // The image URL is built even when the image name is empty. The share handler
                     // is started from the download callback whatever success reports.
                     String url = context.getString(R.string.URL_NEWS_IMAGE)+NewsModel.newsList.get(getAdapterPosition()).getImage();
                     String text2 = commentTxt.getText().toString()+"  by @newsapp";
                     new OmegaIntentBuilder(context)
                             .share()
                             .text(text2)
                             .filesUrls(url)
                             .download(new DownloadCallback() {
                                 @Override
                                 public void onDownloaded(boolean success, ContextIntentHandler handler) {
                                     handler.startActivity();
                                 }
                             });

                 }
             });
        }

         /**
          * The request is fire-and-forget: the response body is ignored, and failures are only
          * logged under the "PAV" tag.
          */
         void setLike(String notification_ID)
         {
             //send the like to the server
             String url = context.getResources().getString(R.string.URL_BASE)+context.getResources().getString(R.string.URL_LIKE_NEWS) +context.getResources().getString(R.string.URL_EMAIL) +
                     Uri.encode(LogInActivity.currentUser.getEmail())+context.getResources().getString(R.string.URL_PASSWORD )+Uri.encode(LogInActivity.currentUser.getPassword())+
                     context.getResources().getString(R.string.URL_NOTIFICATION_ID) +notification_ID  ;


             JsonObjectRequest setLike = new JsonObjectRequest(Request.Method.GET, url, null,
                     new Response.Listener<JSONObject>() {
                         @Override
                         public void onResponse(JSONObject response) {


                         }
                     } ,
                     new Response.ErrorListener() {
                         @Override
                         public void onErrorResponse(VolleyError error) {
                             Log.v("PAV" ,"Err: "+error.getLocalizedMessage());


                         }
                     }
             );

             Volley.newRequestQueue(context).add(setLike);

         }

         /**
          * The overlay is hidden and the item set to "1" before the request is sent. That way the
          * row changes at once, and a later bind keeps the blur hidden even if the request fails.
          */
         void readNews( Integer current){
             blur.setVisibility(View.GONE);
             blur.setActivated(false);
             NewsModel.newsList.get(current).setRead("1");
             //build the url that marks the selected news as read
             String url = context.getString(R.string.URL_BASE)+context.getString(R.string.URL_READ_NEWS) +context.getString(R.string.URL_EMAIL) +
                     Uri.encode(LogInActivity.currentUser.getEmail())+context.getString(R.string.URL_PASSWORD )+Uri.encode(LogInActivity.currentUser.getPassword())+
                     context.getString(R.string.URL_NOTIFICATION_ID) +NewsModel.newsList.get(current).getId()  ;


             JsonObjectRequest readRequest = new JsonObjectRequest(Request.Method.GET, url, null , new Response.Listener<JSONObject>() {
                 @Override
                 public void onResponse(JSONObject response) {


                 }
             },
                     new Response.ErrorListener() {
                         @Override
                         public void onErrorResponse(VolleyError error) {

                             Log.v("PAV", "Error "+error.getLocalizedMessage());

                         }
                     }
                     );

                     // Volley.newRequestQueue makes a new queue for each call here, as it also
                     // does in setLike and onItemDismiss.
                     Volley.newRequestQueue(context).add(readRequest);


         }





    }

}
