/*
 * Carries one local notification's data and converts it through Java serialization so it can
 * travel as an Intent extra. to produces a string, from reads that string back, and toBytes
 * returns the raw serialized bytes.
 */
package com.lanrenia.summer;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地推送的参数对象
 */
public class NotifyObject implements Serializable {

	/**
	 * times starts as an empty list so notifyByAlarm can test its size without a null check.
	 */
	public NotifyObject()
	{
		times = new ArrayList<Long>();
	}

	//本地推送ID
	public Integer type = null;

	//推送的标题
	public String title = null;

	//本地推送的消息内容
	public String content = null;

	//本地推送的第二行消息内容(副标题)
	public String subText = null;

  //本地推送要启动的Activity.
	public Class<? extends Activity> activityClass = null;

	//推送触发时间
	public Long firstTime = null;
	/**
	 * Optional trigger times in epoch milliseconds; when non-empty, notifyByAlarm schedules these
	 * instead of firstTime.
	 */
	public List<Long> times = null;	
	//推送时的图标资源ID
	public int icon;
	public String param = null;
	
	
    public static byte[] toBytes(NotifyObject object) throws IOException {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();
        byte[] bytes = outputStream.toByteArray(); 
        outputStream.close();
        return bytes;
    }
    
    public static NotifyObject from(String str) throws IOException, ClassNotFoundException {
    	// ISO-8859-1 maps each char back to a single byte, reversing to; a string made with
    	// another charset would not deserialize.
    	ByteArrayInputStream inputStream = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
        NotifyObject object = (NotifyObject)objectInputStream.readObject(); 
        objectInputStream.close();
        inputStream.close();
        return object;
    }
    
    public static String to(NotifyObject object) throws IOException {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
        objectOutputStream.writeObject(object);
        objectOutputStream.close();
        byte[] bytes = outputStream.toByteArray(); 
        // ISO-8859-1 turns each byte value 0–255 into exactly one char, so the serialized bytes
        // survive the trip through a String unchanged.
        String data = new String(bytes, "ISO-8859-1");
        outputStream.close();
        return data;
    }
}
