/*
 * Lists the comments on one piece of content and lets the user post a new one. onCreate reads a
 * parcelable comment list and a content id from the intent extras. It wraps the list in a
 * CommentsJsonList that it shares with CommentsAdapter, so appending through the adapter grows the
 * same list. addComment posts the typed text with the content id through the REST service and
 * shows a progress bar until the reply arrives. On success the returned comment is appended, the
 * list is redrawn and the field is cleared.
 */
package com.synodex.klink.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.synodex.klink.R;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.baseParts.Klink;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.rest.RetrofitCallback;
import com.synodex.klink.rest.jsonObjects.CommentJson;
import com.synodex.klink.rest.jsonObjects.CommentJsonSingularResult;
import com.synodex.klink.rest.jsonObjects.CommentsJsonList;
import com.synodex.klink.rest.jsonObjects.ErrorJson;
import com.synodex.klink.rest.restServices.KontentFunctions;
import com.synodex.klink.userData.User;
import com.synodex.klink.utils.ProfileClickListener;

import java.util.ArrayList;

import retrofit.client.Response;

public class CommentsActivity extends BaseActivity {

    /**
     * Extra key under which callers pass the comment list; the content id travels under the
     * literal key "kontentId".
     */
    public static final String COMMENTS_JSON_PARCELABLE = "comments_json_parceble";

    @InjectView(R.id.comment_listview)
    ListView commentsListview;
    @InjectView(R.id.comment_edittext)
    EditText newComment;
    @InjectView(R.id.comment_progress)
    ProgressBar commentProgress;

    private CommentsJsonList commentJson;
    private ProfileClickListener profileClickListener;
    private String kontentId;
    private CommentsAdapter commentsAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comments);
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        Klink.getInstance().getObjectGraph().inject(this);

        Bundle extras = getIntent().getExtras();
        commentJson = new CommentsJsonList();
        // The list from the extras is used as is, so later appends also change this ArrayList.
        commentJson.result = extras.getParcelableArrayList(COMMENTS_JSON_PARCELABLE);
        kontentId = extras.getString("kontentId");
        // When no comment list is passed, the list starts empty, so a posted comment can be added.
        if (commentJson.result == null) {
            commentJson.result = new ArrayList<CommentJson>();
        }
        commentsAdapter = new CommentsAdapter(this, commentJson);
        // The adapter acts as the listener's ObjectIdInterface, so a tap on a row's profile area
        // resolves to that comment author's objectId.
        profileClickListener = new ProfileClickListener(this, commentsAdapter);
        commentsAdapter.setProfileListener(profileClickListener);
        commentsListview.setAdapter(commentsAdapter);
    }

    @OnClick(R.id.add_comment)
    void addComment() {
        String comment = newComment.getText().toString();
        // Empty text sends nothing. Text made only of spaces is not empty, so it is still posted.
        if (!comment.isEmpty()) {
            commentProgress.setVisibility(View.VISIBLE);
            // Request body: {"kontentId": kontentId, "text": comment}.
            JsonObject commentObject = new JsonObject();
            commentObject.addProperty("kontentId", kontentId);
            commentObject.addProperty("text", comment);
            RestAdapterHelper.validateTokenAdapter(User.getUser().getUserToken())
                    .create(KontentFunctions.class).postComment(commentObject, new RetrofitCallback<CommentJsonSingularResult>() {
                @Override
                public void failure(ErrorJson restError) {
                    // On failure the typed text stays, so it can be sent again, and a message
                    // says the comment was not posted.
                    commentProgress.setVisibility(View.GONE);
                    Toast.makeText(CommentsActivity.this, R.string.error_posting_comment, Toast.LENGTH_LONG).show();
                    // The keyboard is hidden whether or not the post succeeds.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(newComment.getWindowToken(), 0);
                }

                @Override
                public void success(CommentJsonSingularResult commentJsonSingularResult, Response response) {
                    commentProgress.setVisibility(View.GONE);
                    newComment.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(newComment.getWindowToken(), 0);
                    // The server's copy of the new comment is added at the end of the list.
                    // notifyDataSetChanged is needed for the ListView to show the extra row.
                    commentsAdapter.updateCommentsJson(commentJsonSingularResult.result);
                    commentsAdapter.notifyDataSetChanged();
                }
            });
        }
    }


}
