package com.veldaro.providers.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldaro.providers.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private static final byte[] VIDEO = "#EXTM3U\nsegment-0.ts\n".getBytes();

	private final CountDownLatch sendMore = new CountDownLatch(1);
	private final CountDownLatch finish = new CountDownLatch(1);
	private volatile String rangeAsked;
	private HttpServer server;
	private ServiceController<DownloadService> service;
	private Context context;
	private DownloadManager manager;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String range = exchange.getRequestHeaders().getFirst("Range");
				exchange.getResponseHeaders().set("Content-Type", "application/x-mpegurl");
				OutputStream body = exchange.getResponseBody();
				if (path.equals("/v1/video.m3u8")) {
					exchange.sendResponseHeaders(200, VIDEO.length);
					body.write(VIDEO);
				} else if (path.equals("/slow/video.m3u8") && range != null) {
					// "bytes=N-": the rest from N
					rangeAsked = range;
					int from = Integer.parseInt(range.substring(6, range.length() - 1));
					exchange.sendResponseHeaders(206, VIDEO.length - from);
					body.write(VIDEO, from, VIDEO.length - from);
				} else if (path.equals("/slow/video.m3u8")) {
					// the first 3 bytes, then 5 more when the test says so, then hangs
					exchange.sendResponseHeaders(200, VIDEO.length);
					body.write(VIDEO, 0, 3);
					body.flush();
					await(sendMore);
					body.write(VIDEO, 3, 5);
					body.flush();
					await(finish);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				body.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		context = RuntimeEnvironment.getApplication();
		manager = new DownloadManager(context.getContentResolver(), context.getPackageName());
	}

	private static void await(CountDownLatch latch) {
		try {
			latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@After
	public void tearDown() {
		finish.countDown();
		if (service != null) {
			service.destroy();
		}
		server.stop(0);
	}

	private long enqueue(String path, File dest) {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path));
		request.setTitle("决赛录像");
		request.setSid("v1");
		request.setResol("高清");
		request.setDestinationUri(Uri.fromFile(dest));
		long id = manager.enqueue(request);
		service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		return id;
	}

	/** Waits until the download has finished or failed, and returns its row. */
	private Cursor awaitDone(long id) throws InterruptedException {
		return await(id, "status", DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
	}

	/** Waits until the row's column has one of the bits, and returns the row. */
	private Cursor await(long id, String column, int bits) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
			cursor.moveToFirst();
			if ((cursor.getInt(cursor.getColumnIndexOrThrow(column)) & bits) != 0
					|| System.currentTimeMillis() > deadline) {
				return cursor;
			}
			cursor.close();
			Thread.sleep(20);
		}
	}

	@Test
	public void enqueuedDownloadIsFetchedIntoItsFile() throws Exception {
		File dest = new File(context.getCacheDir(), "v1/video.m3u8");
		long id = enqueue("/v1/video.m3u8", dest);

		Cursor cursor = awaitDone(id);
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, cursor.getInt(cursor.getColumnIndexOrThrow("status")));
		assertEquals(VIDEO.length, cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far")));
		assertEquals(VIDEO.length, cursor.getLong(cursor.getColumnIndexOrThrow("total_size")));
		assertEquals("application/x-mpegurl", cursor.getString(cursor.getColumnIndexOrThrow("media_type")));
		assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("finish_num")));
		cursor.close();
		assertArrayEquals(VIDEO, Files.readAllBytes(dest.toPath()));

		// the task lists: finished (status 8) holds it, running (23) doesn't; sid and source match
		DownloadManager.Query finished = new DownloadManager.Query().setFilterByStatus(8);
		assertEquals(1, manager.queryTask(finished.setFilterByVideoSid("v1").setFilterByVideoResol("高清")).getCount());
		assertEquals(0, manager.queryTask(new DownloadManager.Query().setFilterByStatus(23)).getCount());
		assertEquals(0, manager.queryTask(new DownloadManager.Query().setFilterByVideoResol("标清")).getCount());

		manager.removeTask(id);
		assertEquals(0, manager.query(new DownloadManager.Query()).getCount());
	}

	@Test
	public void pausedDownloadStopsAndResumesAfterItsBytes() throws Exception {
		File dest = new File(context.getCacheDir(), "slow/video.m3u8");
		long id = enqueue("/slow/video.m3u8", dest);
		await(id, "bytes_so_far", ~0).close();

		manager.pauseDownload(id);
		Thread.sleep(600); // past the progress interval, so the next bytes find the row paused
		sendMore.countDown();

		// a worker that ignored the pause would hang on the first answer and never resume
		manager.resumeDownload(id);
		service.startCommand(0, 2);
		Cursor cursor = awaitDone(id);
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, cursor.getInt(cursor.getColumnIndexOrThrow("status")));
		cursor.close();
		assertEquals("bytes=8-", rangeAsked);
		assertArrayEquals(VIDEO, Files.readAllBytes(dest.toPath()));
	}

	@Test
	public void missingVideoFailsWithItsHttpStatus() throws Exception {
		long id = enqueue("/v2/video.m3u8", new File(context.getCacheDir(), "v2/video.m3u8"));

		Cursor cursor = awaitDone(id);
		assertEquals(DownloadManager.STATUS_FAILED, cursor.getInt(cursor.getColumnIndexOrThrow("status")));
		assertEquals(404, cursor.getInt(cursor.getColumnIndexOrThrow("reason")));
		cursor.close();
	}
}
