/*
 * Loads key/value settings from pmiToolkits.ini in the Java home directory into a static map and
 * serves lookups through a lazily created singleton. instance() is synchronized so that only one
 * instance is built; the constructor fills the map and findByName reads it.
 */
package com.talvevo.attr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JMConfig {
	Logger logger = Logger.getLogger("pmsLogger");

	private static JMConfig config = null;

	private static Map data = null;
	
	private JMConfig() {
		Properties prop = new Properties();
		// If the file cannot be opened or read, the IOException is only logged and data stays
		// null, so findByName returns null for every name.
		String pmiConfig= java.lang.System.getProperty("java.home") + java.io.File.separator + "pmiToolkits.ini";
		try{
			File f = new File(pmiConfig);
			InputStream is = new FileInputStream(f);
			try{
				prop.load(is);
			}finally{
				// Closing in finally releases the stream even when load fails.
				is.close();
			}
			data = new HashMap();
			String name = "";
			Enumeration enumer = prop.propertyNames(); 
			while (enumer.hasMoreElements())   
			{  
			name=(String)enumer.nextElement(); 
				data.put(name, prop.getProperty(name));
			}  
		}catch (IOException ex){
			logger.error("初始化配置文件错误:" + ex); 
		}
	}

	public String findByName(String name) {
		if (data == null)
			return null;
		else{
			return (String) data.get(name);
			}
	}

	public synchronized static JMConfig instance() {
		if (config == null)
			config = new JMConfig();
		return config;
	}

}
