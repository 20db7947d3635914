/*
 * Decides when to show the in-app review prompt, and runs it. Each search bumps a counter in the
 * default shared preferences, and readyToAskForReview compares it with a threshold that grows with
 * the number of prompts counted. performSetup must run first, because it creates the review
 * manager and starts the asynchronous fetch of review info. Until that fetch succeeds,
 * askForReview only retries it. Once a review is marked completed, searches stop being counted.
 */
package com.garvaren.app.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.garvaren.app.MainActivity;

public class ReviewService {

    private MainActivity mainActivity;

    private ReviewManager reviewManager;

    private ReviewInfo reviewInfo;

    /**
     * This flag is read once at construction; when true, a fake review manager is used for
     * testing.
     */
    private boolean developmentMode;

	public static final int MAX_REVIEW_REQUESTS = 10;

	public static final int MIN_SEARCHES_BEFORE_REVIEW_REQUEST = 20;

	public static final int SEARCHES_INCREMENT_BEFORE_REVIEW_REQUEST = 10;

    private static final String PROCESS_FORM_REQUESTS = "processFormRequests";

    public static final String REVIEW_COMPLETED_KEY = "reviewCompleted";

    public static final String TOTAL_REVIEW_REQUESTS_KEY = "totalReviewRequests";

    public ReviewService(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.developmentMode = mainActivity.isDevelopmentMode();
    }

    public void performSetup() {
        if (!developmentMode) {
	        reviewManager = ReviewManagerFactory.create(getApplicationContext());
        } else {
            //Fake review manager for testing purposes
	        reviewManager = new FakeReviewManager(getApplicationContext());
        }

       requestReviewFlow();
    }

    private void requestReviewFlow() {
        // The request is skipped when review info is already held. The result arrives later on the
        // listener, and a failure leaves the field null for the next attempt.
        if(reviewManager != null && reviewInfo == null) {
            Task<ReviewInfo> reviewInfoTask = reviewManager.requestReviewFlow();
            reviewInfoTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> taskResponse) {
                    if (taskResponse.isSuccessful()) {
                        reviewInfo = taskResponse.getResult();
                    } else {
                        reviewInfo = null;
                    }
                }
            });
        }
    }

    /**
     * Resets the search counter before launching, so the next threshold counts from zero. Ads and
     * footer are hidden during the flow. The complete listener runs whether the flow succeeds or
     * fails, so it marks the review completed and shows them again either way.
     */
    public void askForReview() {
        if(reviewManager != null && reviewInfo != null) {
            mainActivity.hideAdViewAndFooterToolbar();

	        resetProcessFormRequests(getApplicationContext());

            reviewManager.launchReviewFlow(mainActivity, reviewInfo)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            mainActivity.showAdViewAndFooterToolbar();
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            setReviewCompletedKey();

                            mainActivity.showAdViewAndFooterToolbar();
                        }
                    });

        } else {
            requestReviewFlow();
        }
    }

    /**
     * Setting the flag also zeroes the search counter, and incrementProcessFormRequests skips
     * counting from then on.
     */
    private void setReviewCompletedKey() {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();

        preferenceEditor.putBoolean(REVIEW_COMPLETED_KEY, true);

        preferenceEditor.apply();

        resetProcessFormRequests(getApplicationContext());
    }

    public boolean isReviewCompleted() {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        return sharedPreferences.getBoolean(REVIEW_COMPLETED_KEY, false);
    }

	/**
	 * Not a pure check: below the limit of ten, each call adds one to the stored prompt count and
	 * returns false, so 9 becomes 10. At ten or more it marks the review completed and resets the
	 * counter, and returns true only if the stored count was already above ten.
	 */
	public boolean maxReviewRequestsExceeded() {

		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		int totalReviewRequests = sharedPreferences.getInt(TOTAL_REVIEW_REQUESTS_KEY, 0);

		if(totalReviewRequests < MAX_REVIEW_REQUESTS) {
			totalReviewRequests++;

			SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
			preferenceEditor.putInt(TOTAL_REVIEW_REQUESTS_KEY, totalReviewRequests);
			preferenceEditor.apply();
		} else {
			// Stop asking once the limit is reached
			setReviewCompletedKey();

			resetProcessFormRequests(getApplicationContext());
		}

		return totalReviewRequests > MAX_REVIEW_REQUESTS;
	}

	public int getTotalReviewRequests() {

		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		return sharedPreferences.getInt(TOTAL_REVIEW_REQUESTS_KEY, 0);
	}

    public boolean readyToAskForReview() {

		// The threshold is 20 searches plus 10 per counted prompt: with 0 prompts the prompt is
		// ready at 20 searches, with 3 at 50.
		boolean thresholdReached =
				!isReviewCompleted() && getProcessFormRequests(getApplicationContext()) >=
						getTotalReviewRequests() * SEARCHES_INCREMENT_BEFORE_REVIEW_REQUEST + MIN_SEARCHES_BEFORE_REVIEW_REQUEST;

		// Short-circuiting means the prompt count only grows once the threshold is reached. When
		// the limit check returns true, the counter is reset and no prompt is offered.
		if (thresholdReached && maxReviewRequestsExceeded()) {
			resetProcessFormRequests(getApplicationContext());
			return false;
		}

		return thresholdReached;
   }

    public void incrementProcessFormRequests(Context context) {
        if(!isReviewCompleted()) {
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);

            int processFormRequests = sharedPreferences.getInt(PROCESS_FORM_REQUESTS, 0) + 1;

            SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
            preferenceEditor.putInt(PROCESS_FORM_REQUESTS, processFormRequests);
            preferenceEditor.apply();
        }
    }

    public static int getProcessFormRequests(Context context) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPreferences.getInt(PROCESS_FORM_REQUESTS, 0);
    }

    public static void resetProcessFormRequests(Context context) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        preferenceEditor.putInt(PROCESS_FORM_REQUESTS, 0);
        preferenceEditor.apply();
    }

    private Context getApplicationContext() {
        return this.mainActivity.getApplicationContext();
    }
}
