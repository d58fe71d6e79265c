/*
 * Fetches one camera thumbnail and writes it to a local path by one of three routes, picked by the
 * constructor used: an HTTP URL through FileDownloader, a full relay buffer wrapper, or a P2P
 * session. getThumbnail() tries them in that order and wraps the outcome, with srcId and path, in
 * a GetCameraThumbnailResult. The P2P route sends an image request, reads a 4-byte reply, then an
 * 8-byte size header, then the image in chunks straight into the file.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;

import com.arcsoft.closeli.fullrelay.TcpBufferManager;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.p2p.PeerMessage;
import com.arcsoft.closeli.utils.ByteUtils;
import com.arcsoft.p2p.P2PWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class CameraThumbnailTask {
	/**
	 * Each constructor fills one source field and sets the other two to null.
	 */
	private final String url;
	private final String srcId;
	private final TcpBufferManager.ITcpBufferWrapper tcpWrapper;
	private final P2PWrapper p2pWrapper;
	private final String path;	
	

	public CameraThumbnailTask(final String srcId, final String url, final String path) {
		this.srcId = srcId;
		this.url = url;
        this.tcpWrapper = null;
        this.p2pWrapper = null;
		this.path = path;
	}

	public CameraThumbnailTask(final String srcId, final TcpBufferManager.ITcpBufferWrapper tcpWrapper, final String path) {
		this.srcId = srcId;
		this.url = null;
		this.tcpWrapper = tcpWrapper;
        this.p2pWrapper = null;
		this.path = path;
	}
	
	public CameraThumbnailTask(final String srcId, final P2PWrapper p2pWrapper, final String path) {
		this.srcId = srcId;
		this.url = null;
        this.tcpWrapper = null;
        this.p2pWrapper = p2pWrapper;
		this.path = path;
	}
	
	/**
	 * Creates the parent folders and the file first, then writes the wrapper's thumbnail bytes;
	 * null or empty data gives false. The finally block closes the wrapper on every outcome, so
	 * one wrapper serves a single attempt.
	 */
	private boolean saveThumbnailByFullrelay() {
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			byte[] bData = tcpWrapper.getThumbnail();
			if (bData!= null && bData.length > 0) {
				final FileOutputStream outStream = new FileOutputStream(path);
				outStream.write(bData);
				outStream.flush();
				tcpWrapper.releaseThumbnail(bData);
				outStream.close();
				return true;
			}
			else {
				return false;
			}
		} catch (FileNotFoundException e) {
			Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay FN");
		} catch (IOException e) {
			Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay IO");
		} finally {
			if (tcpWrapper != null) {
				Log.d("GETCAMERATHUMBNAILTASK", "release tcpwrapper reference");
				tcpWrapper.close(false);
			}
		}
		return false;
	}
	
	private boolean saveThumbnailByP2p() {
		// The session is created before the try so that finally can always destroy it, including
		// when the handle is 0 or negative and no request is sent.
		long handle = P2pManager.createSession(srcId);
		boolean bRet = false;
		try {
			bRet = true;
			// A do-while(false) runs once and lets each failure break straight to the finally
			// block with bRet cleared.
			do
			{// 向摄像头发送取图请求
        		if (handle > 0)
        		{
        			if (p2pWrapper.SendData(handle, new PeerMessage.GetImageRequest().getBytes(), true)) {
        				Log.d("GETCAMERATHUMBNAILTASK", "send Request Command OK, srcId=" + srcId);
        			}
        			else {
        				Log.d("GETCAMERATHUMBNAILTASK", "send command failed, srcId=" + srcId);
        				bRet = false; break;
        			}
        		}
        		else {
        			Log.d("GETCAMERATHUMBNAILTASK", "send command failed, srcId=" + srcId);
        			bRet = false; break;
        		}
				// 接收命令回调
        		byte[] respBuff = p2pWrapper.RecvData(handle, 4, 30*1000);//30秒超时
        		if (respBuff != null)
        		{
        			Log.d("GETCAMERATHUMBNAILTASK", "Command callback OK, srcId=" + srcId);
        			// The first 4 reply bytes are read as a command code; anything other than
        			// CMD_IMAGE ends the attempt as a failure.
        			int nCmd = (int)ByteUtils.fourBytesToLong(respBuff);
        			// image response command
        			if (nCmd == PeerMessage.CMD_IMAGE)
        			{
        				byte[] imageInfoByte = new byte[8];
        				// The 8-byte header is parsed into an ImageSizeInfo, whose image size says
        				// how many bytes follow.
        				if (p2pWrapper.RecvDataWithBuf(handle, imageInfoByte, 8, 30*1000)) {

	        				PeerMessage.ImageSizeInfo imageInfo = new PeerMessage.ImageSizeInfo();
	        				imageInfo.parse(imageInfoByte);
	        				Log.d("GETCAMERATHUMBNAILTASK", String.format("receive image size OK, srcId=%s, imageSize=%s", srcId, imageInfo.getImageSize()));
	        				
	        				final int imageSize = imageInfo.getImageSize();
	        				// A size of 0 passes and produces an empty file; only a negative size
	        				// is refused.
	        				if (imageSize < 0) {
	        					Log.d("GETCAMERATHUMBNAILTASK", "receive invalid image size, srcId=" + srcId);
	        					bRet = false;
	        					break;
	        				}
	        				//保存图片
	        				if (!receiveImageToFile(handle, imageSize)) {
	        					Log.d("GETCAMERATHUMBNAILTASK", "receive image data failed");
	        					bRet = false;
	        				}
        				} else {
        					Log.d("GETCAMERATHUMBNAILTASK", "receive ImageSizeInfo failed, srcId=" + srcId);
        					bRet = false;
        					break;
        				}
        			}
        			else
        			{
        				Log.d("GETCAMERATHUMBNAILTASK", "receive error cmd, srcId=" + srcId);
        				bRet = false;
        				break;
        			}
        		}
        		else
        		{
        			Log.d("GETCAMERATHUMBNAILTASK", "receive command callback failed, srcId=" + srcId);
        			bRet = false;
        			break;
        		}
        	} while(false);
		}
		catch (Exception e) {
			Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByP2p");
			bRet = false;
		}
		catch (Error e) {
			bRet = false;
			throw e;
		} finally {
			if (bRet) {
				Log.d("GETCAMERATHUMBNAILTASK", "success, srcId=" + srcId);
			}
			else {
				Log.d("GETCAMERATHUMBNAILTASK", "failed , srcId=" + srcId);
			}
			P2pManager.destroySession(handle);
		}
		return bRet;
	}
	
	/**
	 * Streams imageSize bytes into path through a buffer of at most 64 KiB, each round reading
	 * only the bytes still owed; for 150000 bytes the reads are 65536, 65536 and 18928. A failed
	 * or timed-out read stops the loop and deletes the partial file, while an IOException from the
	 * stream reaches the caller.
	 */
	private boolean receiveImageToFile(long handle, int imageSize) throws IOException {
		final byte[] buffer = new byte[Math.min(imageSize, 64 * 1024)];
		boolean received = true;
		final FileOutputStream outStream = new FileOutputStream(path);
		try {
			int remaining = imageSize;
			while (remaining > 0) {
				final int chunk = Math.min(remaining, buffer.length);
				if (!p2pWrapper.RecvDataWithBuf(handle, buffer, chunk, 30*1000)) {
					received = false;
					break;
				}
				outStream.write(buffer, 0, chunk);
				remaining -= chunk;
			}
			outStream.flush();
		} finally {
			outStream.close();
		}
		if (!received) {
			new File(path).delete();
		}
		return received;
	}

	/**
	 * Always returns a result: a non-empty url wins, then the relay wrapper, then the P2P wrapper,
	 * and with none usable success is false.
	 */
	public GetCameraThumbnailResult getThumbnail() {
		final GetCameraThumbnailResult oResult = new GetCameraThumbnailResult(srcId, path);
		boolean bRet = false;
		if (!TextUtils.isEmpty(url)) {					
			FileDownloader fileDownloader = new FileDownloader(url, path);
			bRet = fileDownloader.download();					
			oResult.setSuccess(bRet);
		}
		else if (tcpWrapper != null) {
			// Full relay direct access
			bRet = saveThumbnailByFullrelay();		
			oResult.setSuccess(bRet);
		}
		else if (p2pWrapper != null) {
			bRet = saveThumbnailByP2p();		
			oResult.setSuccess(bRet);
		} else {
			oResult.setSuccess(false);
		}
		return oResult;
	}
}
