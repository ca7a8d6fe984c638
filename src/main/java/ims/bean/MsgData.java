/*
 * Serializable holder with a getter and setter pair for each of six int header fields, the byte
 * array body and the long qwUin; no method derives one field from another, so each value stays as
 * last set.
 */
package ims.bean;

import java.io.Serializable;

public class MsgData implements Serializable {
		private int dwFlag;
		private int dwSid;
		private int wCmd;
		private int dwLength;
		private byte body[];
		
		private int wStatusCode;
		private int dwSeq;
		
		private long qwUin;
		
		public int getDwFlag() {
			return dwFlag;
		}
		public void setDwFlag(int dwFlag) {
			this.dwFlag = dwFlag;
		}
		public int getDwSid() {
			return dwSid;
		}
		public void setDwSid(int dwSid) {
			this.dwSid = dwSid;
		}
		public int getwCmd() {
			return wCmd;
		}
		public void setwCmd(int wCmd) {
			this.wCmd = wCmd;
		}
		public int getDwLength() {
			return dwLength;
		}
		public void setDwLength(int dwLength) {
			this.dwLength = dwLength;
		}
		public byte[] getBody() {
			return body;
		}
		/**
		 * The array reference is stored and returned as given, so later changes through the
		 * caller's array show up here.
		 */
		public void setBody(byte[] body) {
			this.body = body;
		}
		public int getwStatusCode() {
			return wStatusCode;
		}
		public void setwStatusCode(int wStatusCode) {
			this.wStatusCode = wStatusCode;
		}
		public int getDwSeq() {
			return dwSeq;
		}
		public void setDwSeq(int dwSeq) {
			this.dwSeq = dwSeq;
		}
		public long getQwUin() {
			return qwUin;
		}
		public void setQwUin(long qwUin) {
			this.qwUin = qwUin;
		}
		
		

}
