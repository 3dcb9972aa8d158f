/*
 * Signs a player into Google Play Games Services and reports the result as a GoogleUser through a
 * GoogleLoginListener. signIn first checks for an existing session and only falls back to an
 * interactive sign-in when that check fails or reports unauthenticated. Both routes continue into
 * loadPlayerInfo, which chains three asynchronous steps: fetch the current player, read the
 * default_web_client_id string resource, then request a server auth code for that client id. Each
 * failing step logs, calls onFailure once and stops the chain, so onSuccess is reached only when
 * all three succeed. PlayGamesSdk expects initialize to run before these clients are used.
 */
package com.mivira.sdk.core.own.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;

public class GoogleHelper {

	private final static String GOOGLE_PACKAGE = "com.google";
	private Handler mainHandler;
	private Activity activity;
	private GoogleApiClient apiClient;
	private boolean signingIn;
	/**
	 * Read by GoogleSignInErrors when a tips dialog is confirmed; failures are forwarded there
	 * only while this is non-null.
	 */
	GoogleLoginListener loginCallback;


	/**
	 * The holder class creates the instance on first call, and the JVM's class initialization
	 * makes that creation happen once even across threads.
	 */
	public static GoogleHelper getInstance(){
		return SingletonHolder.INSTANCE;
	}

	private GoogleHelper(){
		this.mainHandler = new Handler(Looper.getMainLooper());

		this.signingIn = false;
	}

	public void initialize(Context context){
		PlayGamesSdk.initialize(context);
	}

	public void signIn(Activity activity, GoogleLoginListener callback) {
		GamesSignInClient signInClient = PlayGames.getGamesSignInClient(activity);

		signInClient.isAuthenticated()
				.addOnCompleteListener(isAuthenticatedTask -> {
					// A failed check counts as not authenticated, so it leads to an interactive
					// sign-in rather than an error.
					boolean isAuthenticated = isAuthenticatedTask.isSuccessful()
							&& isAuthenticatedTask.getResult().isAuthenticated();

					if (isAuthenticated) {
						loadPlayerInfo(activity, callback, signInClient);
					} else {
						signInClient.signIn()
								.addOnCompleteListener(signInTask -> {
									// A successful task can still carry a null or unauthenticated
									// result, and both are treated as a failed sign-in.
									boolean signInSuccess = signInTask.isSuccessful()
											&& signInTask.getResult() != null
											&& signInTask.getResult().isAuthenticated();

									if (signInSuccess) {
										loadPlayerInfo(activity, callback, signInClient);
									} else {
										// Falls back to a fixed text when the task failed without
										// an exception, so onFailure never receives null.
										String msg = signInTask.getException() == null
												? "Google signIn failed."
												: signInTask.getException().toString();
										Log.e("GoogleHelper", "PGS signIn 失败: " + msg);
										callback.onFailure(msg);
									}
								});
					}
				});
	}

	private void loadPlayerInfo(Activity activity, GoogleLoginListener callback, GamesSignInClient signInClient) {
		PlayersClient playersClient = PlayGames.getPlayersClient(activity);
		playersClient.getCurrentPlayer()
				.addOnCompleteListener(playerTask -> {
					if (!playerTask.isSuccessful() || playerTask.getResult() == null) {
						String msg = playerTask.getException() == null
								? "getCurrentPlayer failed."
								: playerTask.getException().toString();
						Log.e("GoogleHelper", "获取 Google Player 失败: " + msg);
						callback.onFailure(msg);
						return;
					}

					Player player = playerTask.getResult();
					String webClientId = getWebClientId(activity);
					// Without a web client id no server auth code can be requested, so the flow
					// fails here before calling requestServerSideAccess.
					if (TextUtils.isEmpty(webClientId)) {
						Log.e("GoogleHelper", "default_web_client_id 为空，无法请求 server auth code");
						callback.onFailure("default_web_client_id is empty.");
						return;
					}

					// Passing false asks only for an auth code, without forcing a refresh token.
					signInClient.requestServerSideAccess(webClientId, false)
							.addOnCompleteListener(authCodeTask -> {
								if (!authCodeTask.isSuccessful()) {
									String msg = authCodeTask.getException() == null
											? "requestServerSideAccess failed."
											: authCodeTask.getException().toString();
									Log.e("GoogleHelper", "获取 server auth code 失败: " + msg);
									callback.onFailure(msg);
									return;
								}

									String authCode = authCodeTask.getResult();
									GoogleUser.Builder builder = new GoogleUser.Builder();
									builder.setPlayerId(player.getPlayerId());
									builder.setDisplayName(player.getDisplayName());
									// The name is always set to an empty string on this path.
									builder.setGoogleName("");
									builder.setGoogleToken(authCode);
									callback.onSuccess(builder.build());
							});
				});
	}

	private String getWebClientId(Activity activity) {
		try {
			// getIdentifier returns 0 when the app has no such string resource, which maps to the
			// empty result checked by the caller.
			int id = activity.getResources().getIdentifier("default_web_client_id", "string", activity.getPackageName());
			if (id == 0) {
				return "";
			}
			return activity.getString(id);
		} catch (Exception ignored) {
			return "";
		}
	}

	private static class SingletonHolder {
		private static final GoogleHelper INSTANCE = new GoogleHelper();
	}
}
