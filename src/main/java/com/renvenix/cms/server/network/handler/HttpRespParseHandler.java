package com.renvenix.cms.server.network.handler;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renvenix.cms.server.network.model.HttpResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maps an answer onto its response model and calls back on the thread that made this handler.
 * It is made on the main thread, and the request thread hands it the answer's stream.
 */
public abstract class HttpRespParseHandler extends Handler
{

	private final Class<? extends HttpResponseData> modelClass;

	public HttpRespParseHandler(Class<? extends HttpResponseData> modelClass)
	{
		super();
		this.modelClass = modelClass;
	}

	public abstract void onSuccess(HttpResponseData model);

	public abstract void onFailure(Exception e);

	/**
	 * Runs on the request thread. A null stream, an empty answer or one that is not the model's
	 * JSON ends in onFailure.
	 */
	public void parse(InputStream in)
	{
		Object result;
		try
		{
			if (in == null)
			{
				throw new IOException("no answer");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			try
			{
				for (int n; (n = in.read(buffer)) > 0;)
				{
					out.write(buffer, 0, n);
				}
			}
			finally
			{
				in.close();
			}
			result = new Gson().fromJson(out.toString("utf-8"), modelClass);
			if (result == null)
			{
				throw new IOException("empty answer");
			}
		}
		catch (Exception e)
		{
			result = e;
		}
		sendMessage(obtainMessage(0, result));
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.obj instanceof HttpResponseData)
		{
			onSuccess((HttpResponseData) msg.obj);
		}
		else
		{
			onFailure((Exception) msg.obj);
		}
	}

}
