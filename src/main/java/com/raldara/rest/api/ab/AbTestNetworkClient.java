/*
 * Fetches the server's A/B test description, decides whether this user takes part, and prepares
 * the test's assets before storing it as the current test. getAbTest drives the flow on the
 * calling thread. cancelAbTestForThisUser asks the target managers whether the user is in.
 * loadABSpeedUp then runs the asset move, zip download, unpacking into the files "marketing"
 * directory and server confirmation as tasks on a shared pool, blocking on each future. The
 * outcome is stored with AbTest.initInstance or cleared, and a local broadcast follows either way.
 * speedUpAbTests issues a separate request whose call is kept statically so a later load can
 * cancel it.
 */
package com.raldara.rest.api.ab;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.raldara.core.HostApplication;
import com.raldara.entity.AbTest;
import com.raldara.marketing.MarketingManager;
import com.raldara.rest.api.BaseNetworkClient;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.url.NewApiUrlBuilder;
import com.raldara.utils.UgLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AbTestNetworkClient extends BaseNetworkClient {

	/**
	 * Shared by every instance; threads are made on demand as non-daemon, and loadABSpeedUp waits
	 * on each task's future before moving on.
	 */
	private static final ExecutorService EXECUTORS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			if (Process.THREAD_PRIORITY_BACKGROUND != t.getPriority()) {
				t.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
			}
			return t;
		}
	});
	/**
	 * Name of the downloaded archive in app-private storage, e.g. variation 7 gives
	 * "ab_test_7.zip".
	 */
	private static final String ZIP_PREFIX = "ab_test_";
	/**
	 * Checked in insertion order; only the first manager whose isForTest matches is applied.
	 */
	private static final List<AbTargetManager> AB_TARGET_MANAGERS = new ArrayList<>();

	static {
		AB_TARGET_MANAGERS.add(new AbBigCityManager());
		AB_TARGET_MANAGERS.add(new AbGoodPhonesManager());
	}

	private final NewApiNetworkClient mClient;
	private final Context mContext;

	private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient();
	/**
	 * Holds the most recent speed-up call so loadABSpeedUp can cancel it before starting its own
	 * download.
	 */
	private static Call sSpeedUpCall;

	public AbTestNetworkClient(NewApiNetworkClient client, Context context) {
		mClient = client;
		mContext = context;
	}


	/**
	 * Blocks on network calls and pool futures. Load time is logged only when loadABSpeedUp did
	 * the full download and confirm path, marked by a false first value.
	 */
	public void getAbTest(@NonNull Environment environment, @Nullable String market) {
		Pair<Boolean/* has cash */, AbTest> result = null;
		long startLoadTime = SystemClock.elapsedRealtime();
		UgLogger.logAB("getAbTest start request");
		ServerResponse response = mClient.getResponse(NewApiUrlBuilder.getAbTest(environment.toString(), market));
		UgLogger.logAB("getAbTest response" + response.response);
		boolean loadedSuccessConditionFlag = false;
		try {
			JSONObject jsonObject = new JSONObject(response.response);
			AbTest abTestTemp = AbTest.createFromJson(jsonObject);
			if (null != abTestTemp) {
				UgLogger.logAB("AbTest data... " + abTestTemp);
				// A rejected user leaves result null and the flag false, so the finally block
				// clears any stored test.
				boolean cancel = cancelAbTestForThisUser(abTestTemp);
				if (!cancel) {
					result = loadABSpeedUp(environment, abTestTemp);
					/// result == null means error
					loadedSuccessConditionFlag = result != null;
				}
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			loadedSuccessConditionFlag = false;
			e.printStackTrace();
		} finally {
			// The flag is true only when loadABSpeedUp returned a non-null pair, so result.second
			// is safe to read here.
			if (loadedSuccessConditionFlag) {
				AbTest.initInstance(result.second);
				if (!result.first) {
					long endTime = SystemClock.elapsedRealtime();
					HostApplication.getInstance().analytics.logAbLoadTime(endTime - startLoadTime);
				}
			} else {
				AbTest.clear();
			}
			// Receivers must register for this exact action string to learn that the test was
			// stored or cleared.
			Intent intent = new Intent("UgConstants.ACTION_NEW_AB_TEST");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
	}

	/**
	 * Returns (true, test) when on production the new test equals the current one, taken from
	 * memory or else from storage, and nothing is downloaded. Otherwise it returns (false, test)
	 * only if the zip steps, when present, and the confirmation all succeed, and null on failure.
	 * Exceptions from any future propagate to getAbTest. Example: with an empty zip path the
	 * download and unzip are skipped, so the result depends only on the confirmation returning
	 * 200.
	 */
	@Nullable // this means error
	private Pair<Boolean/* has cash */, AbTest> loadABSpeedUp( @NonNull Environment environment, @NonNull AbTest abTestTemp) throws Exception {
		Pair<Boolean/* has cash */, AbTest> result = null;
		boolean isCashAvailable = true;
		AbTest currAbTest = AbTest.getInstance();
		if (currAbTest == null) currAbTest = AbTest.readInstance();
		if (Environment.PRODUCTION == environment && abTestTemp.equals(currAbTest)) {
			result = Pair.<Boolean/* has cash */, AbTest>create(isCashAvailable, abTestTemp);
		} else {
			if(sSpeedUpCall != null){
				// means we call speedUp and now cancel it for new call
				sSpeedUpCall.cancel();
			}
			isCashAvailable = true;
			//move old asset from other ab test to internalStorage
			Future<?> assetsFuture = EXECUTORS.submit(() -> {
				MarketingManager.moveAssetsToInternalStorage(mContext);
			});
			Future<String> dlFuture = null;
			if (!TextUtils.isEmpty(abTestTemp.getZipPath())) {
				dlFuture = EXECUTORS.submit(() -> {
					return downloadZip(abTestTemp.getZipPath(), abTestTemp.getVariationId(), mContext);
				});
			}
			String zipFilePath = null;

			if(dlFuture != null) {
				// A null name means the download failed, which also skips unpacking.
				zipFilePath = dlFuture.get();
				isCashAvailable = zipFilePath != null;
			}
			// ensure we moved old assets to internalStorage
			assetsFuture.get();
			Future<Boolean> unzipRes = null;
			if(zipFilePath != null){
				final String zipPath = zipFilePath;
				unzipRes = EXECUTORS.submit(() -> {
					return unpackZip(zipPath, mContext);
				});
			}

			if(unzipRes != null){
				// Reached only after a successful download, so this value is simply whether
				// unpacking succeeded.
				isCashAvailable = unzipRes.get();
			}
			// Confirmation is posted even when the download or unpacking failed.
			Future<Boolean> confirmResult = EXECUTORS.submit(() -> {
				return confirmAbVariation(abTestTemp.getVariationId());
			});
			// The confirmation future is awaited first, so it is always waited on before the
			// earlier flag is considered.
			isCashAvailable = confirmResult.get() && isCashAvailable;

			if (isCashAvailable) {
				result = Pair.<Boolean/* has cash */, AbTest>create(false, abTestTemp);
			}
		}
		return result;
	}

	/**
	 * @return true if user WILL NOT choose this ab test
	 */
	private boolean cancelAbTestForThisUser(AbTest abTestTemp) {
		String testName = abTestTemp.getTestName();
		boolean noChoose = false;
		// A test that no manager claims is kept for every user.
		for (AbTargetManager abTargetManager : AB_TARGET_MANAGERS) {
			if (abTargetManager.isForTest(testName)) {
				boolean res = abTargetManager.applyToTarget(mContext, mClient);
				if (!res) {
					noChoose = true;
				}
				break;
			}
		}
		return noChoose;
	}
	private boolean confirmAbVariation(int variationId) {
		ServerResponse response = mClient.postResponse(NewApiUrlBuilder.confirmAbVariation(variationId));
		UgLogger.logAB("confirmAbVariation response" + response.response);
		// Only exactly 200 counts as confirmed; any other code, including other 2xx codes, fails
		// the load.
		return 200 == response.code;
	}

	/**
	 * Returns the bare file name relative to the app files directory, which unpackZip expects, or
	 * null on any failure.
	 */
	private static String downloadZip(String webUrl, int variationId, Context context) {
		String name = ZIP_PREFIX + variationId + ".zip";
		try {
			InputStream is = getZipStreamOkHttp(webUrl);
			OutputStream os = new BufferedOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));

			byte data[] = new byte[4096];
			int count;
			while (-1 != (count = is.read(data))) {
				os.write(data, 0, count);
			}

			os.flush();
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			name = null;
		}
		return name;
	}

	private static InputStream getZipStreamOkHttp(String webUrl) throws IOException {
		Request request = new Request.Builder()
				.url(webUrl)
				.build();
		Response response = OK_HTTP_CLIENT.newCall(request).execute();
		// The response is closed here because the caller only ever gets the body stream.
		if (!response.isSuccessful()) {
			response.close();
			throw new IOException("Unexpected response code " + response.code());
		}

		return response.body().byteStream();
	}

	/**
	 * The archive is deleted in the finally block whether or not unpacking succeeded; false is
	 * returned only on IOException.
	 */
	private boolean unpackZip(String zipFileName, Context context) {
		String rootPath = context.getFilesDir().getAbsolutePath() + "/";

		File targetPath = new File(rootPath + "marketing");
		File zipPath = new File(rootPath + zipFileName);

		try {
			unzip(zipPath, targetPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			zipPath.delete();
		}

		return true;
	}

	private static void unzip(File zipFile, File targetDirectory) throws IOException {
		ZipInputStream zis = new ZipInputStream(
				new BufferedInputStream(new FileInputStream(zipFile)));
		try {
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[8192];
			String targetCanonicalPath = targetDirectory.getCanonicalPath();
			while ((ze = zis.getNextEntry()) != null) {
				File file = new File(targetDirectory, ze.getName());
				// skip entries that would end up outside the target directory
				String fileCanonicalPath = file.getCanonicalPath();
				// Appending the separator stops a sibling such as "marketing2/x" from passing the
				// prefix test against "marketing".
				if (!fileCanonicalPath.equals(targetCanonicalPath)
						&& !fileCanonicalPath.startsWith(targetCanonicalPath + File.separator))
					continue;
				// File entries get their parent directory created, since archives may omit
				// explicit directory entries.
				File dir = ze.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs()) {
					throw new FileNotFoundException("Failed to ensure directory: " +
							dir.getAbsolutePath());
				}
				if (ze.isDirectory())
					continue;
				// An existing file at this path is overwritten.
				FileOutputStream fout = new FileOutputStream(file);
				try {
					while ((count = zis.read(buffer)) != -1)
						fout.write(buffer, 0, count);
					fout.flush();
				} finally {
					fout.close();
				}
			}
		} finally {
			zis.close();
		}
	}
	/**
	 * Requests a fixed archive URL on a new thread and closes the response without reading the
	 * body; errors are ignored. The call is stored before execute so that loadABSpeedUp can cancel
	 * it mid-flight.
	 */
	public static void speedUpAbTests() {
		Thread t = new Thread(() -> {
			Response response = null;
			try {
				Request request = new Request.Builder()
						.url("https://cdn.example/storage/ab_tests/d/asdfasdf.zip")
						.build();
				sSpeedUpCall = OK_HTTP_CLIENT.newCall(request);
				response = sSpeedUpCall.execute();
				if(response == null){
					return;
				}
			} catch (Exception e) {
				// failures are ignored
			} finally {
				if (response != null) {
					response.close();
				}
			}
		});
		t.start();
	}

	/**
	 * toString gives the lowercase value sent to the A/B test URL; PRODUCTION also enables reuse
	 * of an unchanged test in loadABSpeedUp.
	 */
	public enum Environment {
		SANDBOX {
			@NonNull
			@Override
			public String toString() {
				return "sandbox";
			}
		},
		PRODUCTION {
			@NonNull
			@Override
			public String toString() {
				return "production";
			}
		}
		;
	}
}
