/*
 * Serializable ERP task record that can be filled from JSON, written back to JSON, or filled from
 * an XML message body. parseXml walks the document with a pull parser: the body tag supplies app
 * id and business id, and each app tag is handed to parseAppBlock. That method reads the task's
 * child elements until the matching end tag. Parse errors are logged and leave any fields already
 * assigned in place.
 */
package com.common.Entity;

import android.text.TextUtils;
import android.util.Log;

import com.nd.android.chat.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings("serial")
public class ErpTaskInfo implements Serializable
{
	public String businessId;
	public String taskId;
	public String content;
	public String appCode;
	public int appId;
	public int isNeedProject;
	public int type;
	/**
	 * The -1 default survives only until parseJson or a status element replaces it.
	 */
	public int status = -1;
	public String taskTitle;
	public String projectId;
	public String projectName;
	public String taskTime;
	public int level = 0;
	public boolean enabled = true;
	public String generateId;
	
	
	/**
	 * Missing keys come back from optString and optInt as "" and 0, so an absent status overwrites
	 * -1 with 0. Malformed JSON is logged and leaves the fields unchanged. The key spelling
	 * "bussinessId" must stay identical to the one used in toJson.
	 */
	public void parseJson(String json)
	{
		try
		{
			JSONObject jo = new JSONObject(json);
			this.businessId = jo.optString("bussinessId");
			this.taskId = jo.optString("taskId");
			this.content = jo.optString("content");
			this.appCode = jo.optString("appCode");
			this.appId = jo.optInt("appId");
			this.isNeedProject = jo.optInt("isNeedProject");
			this.type = jo.optInt("type");
			this.level = jo.optInt("level");
			this.status = jo.optInt("status");
			this.taskTitle = jo.optString("tasktitle");
			this.projectId = jo.optString("projectid");
			this.projectName = jo.optString("projectname");
			this.taskTime = jo.optString("tasktime");
			this.generateId = jo.optString("generateId");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same keys that parseJson reads, so the output parses back into the same fields.
	 * enabled is not included. Returns null if a put fails.
	 */
	public String toJson()
	{
		String json = null;
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("bussinessId", businessId);
			jo.put("taskId", taskId);
			jo.put("content", content);
			jo.put("appCode", appCode);
			jo.put("appId", appId);
			jo.put("isNeedProject", isNeedProject);
			jo.put("type", type);
			jo.put("status", status);
			jo.put("tasktitle", taskTitle);
			jo.put("projectid", projectId);
			jo.put("projectname", projectName);
			jo.put("tasktime", taskTime);
			jo.put("level", level);
			jo.put("generateId", generateId);
			json = jo.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json;
	}
	
	/**
	 * 解析xml信息
	 */
	public void parseXml(String body)
	{
		// The body string is turned into bytes and fed to the parser, which is told to read them
		// as UTF-8.
		XmlPullParserFactory factory;
		try
		{
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new ByteArrayInputStream(body.getBytes()), "UTF-8");
			
			// 提示:如果XML内容中有命名空间，模式匹配中要添加一个参数，即“命名空间字符串”
			int eventType = xpp.getEventType();
			// Only START_TAG events are inspected, and every other event just advances the parser.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						String tagName = xpp.getName();
						if (tagName.equalsIgnoreCase("body"))
						{
							this.appId = StringUtils.getIntAttribute(xpp, "appid");
							this.businessId = xpp.getAttributeValue("", "bussid");
						}
						else if (tagName.equalsIgnoreCase("app"))
						{
							// 遇到<app>标签时，逐个读取其中的标签，直到</app>结束
							if (!parseAppBlock(xpp))
							{
								// A false result means the app block is not an ERP_TASK, and the
								// whole parse stops at that point.
								return;
							}
						}
						break;
				}
				eventType = xpp.next();
			}
		}
		catch (XmlPullParserException e)
		{
			Log.d("ErpInfo", e.toString());
		}
		catch (IOException e)
		{
			Log.d("ErpInfo", e.toString());
		}
		catch (NumberFormatException e)
		{
			// The NumberFormatException comes from type or status text that is not numeric. Fields
			// read before it keep their values.
			Log.d("ErpInfo", e.toString());
		}
	}
	
	/**
	 * Returns false without consuming anything unless the current app tag has business="ERP_TASK".
	 * Otherwise it reads child elements until </app> and returns true.
	 */
	private boolean parseAppBlock(XmlPullParser xpp)
			throws IOException, XmlPullParserException
	{
		String business = xpp.getAttributeValue("", "business");
		if (!TextUtils.isEmpty(business) && business.equals("ERP_TASK"))
		{
			int eventType = xpp.next();
			String tagName = xpp.getName();
			while (!(eventType == XmlPullParser.END_TAG && tagName.equals("app")))
			{
				// Text and end-tag events have no tag name to match, so they are skipped. For
				// example, after <taskid>42</taskid> the closing taskid tag passes through here.
				if (tagName == null || eventType == XmlPullParser.END_TAG)
				{
					eventType = xpp.next();
					tagName = xpp.getName();
					continue;
				}
				if (tagName.equalsIgnoreCase("taskid"))
				{
					// Steps from the start tag to its text node before reading, so taskId receives
					// "42" for <taskid>42</taskid>.
					eventType = xpp.next();
					this.taskId = xpp.getText();
				}
				else if (tagName.equalsIgnoreCase("tasktitle"))
				{
					eventType = xpp.next();
					this.taskTitle = xpp.getText();
				}
				else if (tagName.equalsIgnoreCase("tasktime"))
				{
					eventType = xpp.next();
					this.taskTime = xpp.getText();
				}
				else if (tagName.equalsIgnoreCase("projectid"))
				{
					eventType = xpp.next();
					this.projectId = xpp.getText();
				}
				else if (tagName.equalsIgnoreCase("projectname"))
				{
					eventType = xpp.next();
					this.projectName = xpp.getText();
				}
				else if (tagName.equalsIgnoreCase("msg"))
				{
					// The level attribute is only available while the parser sits on the start
					// tag, so it is read before advancing to the text.
					this.level = StringUtils.getIntAttribute(xpp, "level");
					eventType = xpp.next();
					this.content = xpp.getText();
				}
				else if (tagName.equalsIgnoreCase("type"))
				{
					eventType = xpp.next();
					this.type = Integer.parseInt(xpp.getText());
				}
				else if (tagName.equalsIgnoreCase("status"))
				{
					eventType = xpp.next();
					this.status = Integer.parseInt(xpp.getText());
				}
				
				// Moves past the text just read, or past an unrecognised start tag, so the loop
				// can test the next event.
				eventType = xpp.next();
				tagName = xpp.getName();
			}
			return true;
		}
		return false;
	}
}
