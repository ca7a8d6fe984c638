/*
 * Converts chat messages between a wire string and a display body plus an attachment list of text
 * runs and MessageInfo entries. deserialize chooses by type. When groupType equals
 * ContentType.getLimit(), only the part before a fixed separator is kept. Content types 0, 2, 81
 * and 195 are parsed for embedded images and smileys, media and file types get a localized
 * placeholder, and any other type gets an error text. serialize writes the text, then an
 * &<img>…<img>& block of *type:index:data entries whose index points into the text, then a format
 * tail and a location tail. parseMessageContent reads that form back, and appendText merges
 * adjacent text runs.
 */
package com.nd.android.u.ui.messageUtils;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.common.AppSession;
import com.common.CommonUtils;
import com.common.smiley.Smileyhelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.chat.R;
import com.nd.android.u.cloud.bean.ContentType;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.u.f.callbacks.RecordSerializer;
import com.nd.android.chat.message.request.FormattedText;
import com.nd.android.chat.message.request.MessageInfo;
import com.nd.android.chat.message.erp.BaseMessage;
import com.nd.android.chat.message.factory.ParserRegistry;
import com.nd.android.chat.util.StringUtils;

import java.util.ArrayList;

/**
 *  消息内容处理 工具
 */
public class MessageContentProcessor implements RecordSerializer{

	@Override
	public void deserialize(BaseMessage msg) {

		if( msg != null ) {

			if ( msg.groupType == ContentType.getLimit() ) {

				String oriMessage = msg.oriMessage;
				if( !TextUtils.isEmpty(oriMessage) ) {

					// The body is the text before the first separator, for example "abc" from
					// "abc<sep>def". An empty array only results when the string is made entirely
					// of separators, and then the original is kept.
					String bodyArray[] = oriMessage.split( "DB30DF15-01F5-4464-B701-3026D7A24581" );
					if( bodyArray.length > 0 ) {

						msg.body = bodyArray[0];

					} else {
						msg.body = oriMessage;
					}
				}
			} else {

				Context context = AppSession.INSTANCE.context;
				switch (msg.messageContentType) {

					case 0:
					case 2:
					case 81:
					case 195:{

						// Attachments are cleared before parsing, so deserializing again does not
						// duplicate items. With an empty original, the list stays empty and the
						// body is unchanged.
						msg.attachments.clear();
						String oriMessage = msg.oriMessage;
						if( !TextUtils.isEmpty(oriMessage) ) {

							parseMessageContent( msg, oriMessage );
						}
					}
						break;
					case 3:
					case 20480:
						msg.oriMessage = context.getString(R.string.chat_audio);
						msg.body = msg.oriMessage;
						break;
					case 4:
						msg.oriMessage = context.getString(R.string.chat_vidio);
						msg.body = msg.oriMessage;
						break;
					case 80:
					case 20481:
						msg.oriMessage = context.getString(R.string.chat_file);
						msg.body = msg.oriMessage;
						break;
					case 10000:{
						// Type 10000 passes the original text through unchanged as the body.
						msg.body = msg.oriMessage;
					}
					break;

					default:

						// Unknown types overwrite oriMessage as well as body with the error
						// string.
						msg.oriMessage = context.getString(R.string.chat_error_msg);
						msg.body = msg.oriMessage;
						break;
				}
			}
		}
	}

	private void parseMessageContent( BaseMessage msg, String oriContent ) {

		// The replacement is one character for one, so indices in the image block still line up
		// with the text.
		String oriMsgContent = oriContent.replace('\r', '\n');

		// 分隔位置信息
		int locationStart = oriMsgContent.indexOf("&<location>");
		int locationEnd = oriMsgContent.indexOf("<location>&");
		// Everything from &<location> to the end is split on ':' after every "<location>" and "&"
		// is removed. Example: "&<location>1.5:2.5<location>&" gives extras {"1.5", "2.5"}.
		if(locationStart > -1){
			String locStr = oriMsgContent.substring(locationStart);
			locStr = locStr.replace("<location>", "");
			locStr = locStr.replace("&", "");
			msg.extras = locStr.split(":");
		}
		//用于分隔格式化标签
		int fmtStart = oriMsgContent.indexOf("&<fmt>");
		int fmtEnd = oriMsgContent.indexOf("<fmt>&");

		//用于分隔图片信息
		String iStart = "&<img>";
		String iEnd = "<img>&";

		if(fmtStart > -1 && fmtEnd > fmtStart){
			// Cutting at &<fmt> also drops the location tail that follows it. The text and the
			// image block before the cut stay.
			oriMsgContent = oriMsgContent.substring(0, fmtStart); //因为将格式化字符串放到末尾，所以前面的为我们需要的消息
		}
	
		String imgText = AppSession.INSTANCE.context.getString(R.string.chat_img); //在内容中添加一个image文本
		StringBuffer StrFullBuffer = new StringBuffer();
		ArrayList<Object> listObject = new ArrayList<Object>();
	
		int imgStartIndex = oriMsgContent.indexOf(iStart + iEnd);
		// An empty image block means there are no attachments. It is removed and the rest is
		// stored as plain text.
		if( imgStartIndex > -1 ) {

			//图片为空
			String txtContent = oriMsgContent.replace(iStart + iEnd, "" );
			setPlainText( msg, txtContent );

		} else {

			int firstIndex = oriMsgContent.indexOf(iStart);
			int lastIndex = oriMsgContent.indexOf(iEnd);

			if( firstIndex > -1 && lastIndex > -1 ) {

				String imgSplitArray[] = oriMsgContent.split(iStart);
				int splitMsgLength = imgSplitArray.length;
				if( splitMsgLength <= 1 ) {
					setPlainText( msg, oriMsgContent );
				} else {

					//截掉url:index后的消息的内容（说: xxxxx）
					String sayMsg = imgSplitArray[0];

					String imgStr = imgSplitArray[1];
					// Element [0] of the &<img> split is the text and [1] is the block. The block
					// starts with '*', so the first split element is empty and the loop starts at
					// 1.
					String imgStrArray[] = imgStr.split("\\*");
					if( imgStrArray.length > 1 ) {

						int sayIndex = 0;
						int imgArrayLength = imgStrArray.length;
						for( int i = 1; i < imgArrayLength; i++ ) {

							String data = imgStrArray[i];
							// Only the last entry carries the closing <img>&, which is stripped.
							if( i == imgArrayLength - 1 ) {

								//消息的起始位置为<img>&结束符就在url后出现
								data = data.replace( iEnd, "" );
							}

							//url:index 可能为url,index或表情的编号，url可能包含图片某些状态的标识
							String html[] = data.split(":");
							// Each entry must have the form type:index:data.
							if( html.length > 1 ) {

								try{

									//有些类型的信息，即不是媒体类型，也不是表情文件，前面会有我们自定义的数字标识符，
									//所以检查类型
									int type = Integer.parseInt(html[0]);
									int sayLength = Integer.parseInt( html[1] );
									// An index of 0, or one not past sayIndex, emits no text
									// before the entry.
									if (sayLength != 0 && sayIndex < sayLength ) {

										String str = sayMsg.substring(sayIndex, sayLength); //数字串里指定的index，但不是在图片中的位置就是普通的文本串

										appendText( listObject, str, StrFullBuffer );
									}

									// The +1 skips the space placeholder that serialize writes for
									// each entry. Example: text "hi yo" with block "*1:2:a.png"
									// emits "hi", then the image, then "yo" starting at index 3.
									sayIndex = sayLength + 1;

									// Type 257 data is a smiley id. A face smiley becomes a
									// MessageInfo plus a marker in the body, and any other id is
									// kept as literal marker text.
									if(type == 257){

										int smiley = Integer.parseInt( html[2] );
										if (Smileyhelper.getInstance().isFaceSmiley(smiley)) {

											//把数字串里的表情暂时转换为表情名称
											MessageInfo msgInfo = new MessageInfo();
											StrFullBuffer.append( iStart + html[2] + iEnd );
											msgInfo.setIndex(sayLength);
											msgInfo.setType(type);
											msgInfo.setData("" + smiley);
											listObject.add(msgInfo);

											// The type is 2 when this is the first item and 81
											// once anything precedes it.
											if( listObject.size() == 1 ){
												msg.messageContentType = 2;
											}else{
												msg.messageContentType = 81;
											}

										} else {

											//不是表情时，把"&<img>"、html[2]和"<img>&"作为文本添加到listObject
											String str = iStart + html[2] + iEnd;
											appendText( listObject, str, StrFullBuffer );
										}

									}else{

										//图片信息
										MessageInfo info = new MessageInfo();
										info.setData(html[2]);
										String url = ParserRegistry.INSTANCE.createParser(1, 2).format(html[2], "", 2);
										String path = String.valueOf(DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()));

										if( StringUtils.isGifUrl(url) || CommonUtils.isGifFile( path ) ){

											CommonUtils.isValidImage(path);
										}

										info.setIndex(sayLength);
										info.setType(type);
										// The localized chat_img string stands in for the image,
										// both in the body and in info.url.
										info.url = imgText;
										StrFullBuffer.append( imgText );

										// remoteUrl is kept only when the image is the first item.
										// A later image clears it and sets type 81.
										if( listObject.size() > 0 ){
											msg.messageContentType = 81;
											msg.remoteUrl = null;
										}else{
											msg.messageContentType = 2;
											msg.remoteUrl = url;
										}
										listObject.add(info);
									}

								} catch( Exception e ) {

									//html第一个值不是类型数字，则是普通url或其他文本
									setPlainText( msg, oriMsgContent );
									return;
								}
							} else {

								// An entry without ':' also falls back to plain text.
								setPlainText( msg, oriMsgContent );
								return;
							}
						}

						//最后可能还有剩余的文本
						if ( sayIndex < sayMsg.length()) {

							String str = sayMsg.substring(sayIndex);
							appendText( listObject, str, StrFullBuffer );
						}

						//将显示的消息内容在这里替换
						String StrFullContent = StrFullBuffer.toString();
						msg.body = StrFullContent;

						// More than one item forces type 81, even when the first item set type 2.
						if( listObject.size() > 1 && msg.messageContentType == 2 ){
							msg.messageContentType = 81;
						}
						msg.attachments.addAll(listObject);

					} else {

						setPlainText( msg, oriMsgContent );
					}
				}
			} else {

				setPlainText( msg, oriMsgContent );
			}
		}
	}

	private void setPlainText( BaseMessage msg, String textContent ) {

		// Plain text serves as both the body and the single attachment.
		msg.body = textContent;
		msg.attachments.add(textContent);
	}

	//将文本追加到缓冲区，并与列表末尾的文本合并
	private void appendText( ArrayList<Object> listObject, String htmlText, StringBuffer StrFullBuffer ) {

        StrFullBuffer.append(htmlText);

		// Consecutive text runs merge into one String, so ["a"] plus "b" becomes ["ab"]. Only a
		// MessageInfo entry starts a new element.
		int listSize = listObject.size();
		if( listSize == 0 ) {

			listObject.add(htmlText);

		} else	{

			Object item = listObject.get(listSize - 1);
			if (item instanceof String) {
					listObject.set(listSize - 1, ((String) item) + htmlText);
			} else {
				listObject.add(htmlText);
			}
		}
	}

	@Override
	public String serialize( BaseMessage msg ) {

		// Text goes to sayMsgBuffer. Each MessageInfo becomes a *type:index:data entry, where
		// index is the current text length, followed by a one-space placeholder in the text.
		StringBuffer sayMsgBuffer = new StringBuffer();
		StringBuffer strImgBuffer = new StringBuffer();

		strImgBuffer.append( "&<img>" );

		ArrayList<Object> arr = msg.getItems();
		if (arr.isEmpty()) {
			// With no items, the body itself is scanned for inline image markers.
			encodeImageSegment( msg.body, sayMsgBuffer, strImgBuffer );
		} else {
			for (int i = 0, length = arr.size(); i < length; i++) {
				Object obj = arr.get(i);
				if (obj instanceof String) {

					encodeImageSegment( (String)obj, sayMsgBuffer, strImgBuffer );

				} else if( obj instanceof MessageInfo ){

					//遇到类型数字标识符，就把这个标识符，消息index位置，还有消息的内容str用：隔开，之后的文本str，放入消息串sayMsgBuffer，消息串的结束位置为index，以让接收端判断文本内容的属性
					//媒体文件中，文本的index都为消息串的长度
					strImgBuffer.append( "*"+((MessageInfo) obj).getType() + ":" + sayMsgBuffer.length() + ":"+ ((MessageInfo) obj).getData() );
					sayMsgBuffer.append(" ");

				} else if( obj instanceof SpannableString ) {

					// Spannable items are encoded through their plain string form.
					encodeImageSegment( obj.toString(), sayMsgBuffer, strImgBuffer );
				}
			}
		}

		StringBuffer strImgBufferEnd = strImgBuffer.append( "<img>&" );

		//获取位置信息
		String[] location = AppRecordManager.getInstance().getLocation();
		// Example: items ["hi", info of type 1 with data a.png] give "hi " +
		// "&<img>*1:2:a.png<img>&", then the format tail and the location tail.
		return (sayMsgBuffer.toString() + strImgBufferEnd.toString() + FormattedText.defaultFormat() + "&<location>" + location[0] + ":"
       		   + location[1] + "<location>&");
	}

	public void encodeImageSegment( String src, StringBuffer sayBuffer, StringBuffer imgUrlBuffer ) {

		// imgStartIndex finds the closing marker and imgEndIndex the opening one. Text lacking
		// either marker is copied as is.
		int imgStartIndex = src.indexOf( "<img>&" );
		int imgEndIndex = src.indexOf( "&<img>" );
		if( imgEndIndex <= -1 || imgStartIndex <= -1 ) {

			sayBuffer.append(src);

		} else {

			String tedArray[] = src.split( "&<img>" );
			int length = tedArray.length;
			if( length <= 1 ) {
				sayBuffer.append(src);
			} else {

				// Empty pieces are skipped. Example: "hi&<img>x.png<img>&yo" appends "hi", then
				// entry *257:2:x.png with text " yo", giving the text "hi yo".
				for( int i = 0; i < length; ++i ){

					String text = tedArray[i];
					if( !TextUtils.isEmpty(text) ) {

						int index = text.indexOf( "<img>&" );
						if( index > -1 ) {

							//将媒体文件的名称给一个特定的标识符257，并附上文本在消息串中的起始位置，和媒体文件的名称，例如 *257:index:xxx.png，
							//添加到imgUrlBuffer，
							//媒体文件的name不添加到文本串sayMsgBuffer，空格可能是占位符，用以接受端区分文本的属性
							String imgArray[] = text.split( "<img>&" );
							int imgArrayLength = imgArray.length;
							if( imgArrayLength > 1 ) {

								imgUrlBuffer.append("*257:" + sayBuffer.length() + ":" + imgArray[0]);
								sayBuffer.append(" " + imgArray[1]);

							} else {

								imgUrlBuffer.append("*257:" + sayBuffer.length() + ":" + imgArray[0]);
								sayBuffer.append(" ");
							}

						} else {

							sayBuffer.append(text);
						}
					}
				}
			}
		}
	}
}
