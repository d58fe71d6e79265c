/*
 * Lazily created singleton that maps two-character district names to code strings and checks a
 * full district name against a fixed list of nine names. The constructor fills the static map, so
 * lookups only work after getInstance has run once.
 */
package com.jalvoza.campus.utils;

import java.util.HashMap;
import java.util.Map;

public class CityUtil {
	/**
	 * Shared by all callers and filled once, by the constructor.
	 */
	private static Map<String, String> cityMap = new HashMap<String, String>();
	private static CityUtil sInstance;
	private CityUtil(){
		setMap();
	}
	public static CityUtil getInstance(){
		// The first call builds the instance and fills the map; later calls reuse it, so setMap
		// runs once.
		if(sInstance==null){
			sInstance = new CityUtil();
		}
		return sInstance;
	}
	
	
	private void setMap(){
		// Keys are two characters long, matching the prefix getCityCodeByName cuts from its input.
		cityMap.put("主城", "500000");
		
		cityMap.put("万州", "500101");
		cityMap.put("涪陵",	"500102");
		cityMap.put("綦江", "500110");
		cityMap.put("大足",	"500111");
		cityMap.put("黔江",	"500114");
		cityMap.put("长寿",	"500115");
		cityMap.put("江津",	"500116");
		cityMap.put("合川",	"500117");
		cityMap.put("永川",	"500118");
		cityMap.put("南川",	"500119");
		cityMap.put("潼南", "500223");
		cityMap.put("铜梁", "500224");
		cityMap.put("荣昌", "500226");
		cityMap.put("璧山", "500227");
		cityMap.put("梁平", "500228");
		cityMap.put("城口", "500229");
		cityMap.put("丰都", "500230");
		cityMap.put("垫江",	"500231");
		cityMap.put("武隆", "500232");
		cityMap.put("忠县",	"500233");
		cityMap.put("开县", "500234");
		cityMap.put("云阳", "500235");
		cityMap.put("奉节", "500236");
		cityMap.put("巫山", "500237");
		cityMap.put("巫溪", "500238");
		cityMap.put("石柱", "500240");
		cityMap.put("秀山", "500241");
		cityMap.put("酉阳", "500242");
		cityMap.put("彭水", "500243");
		
		cityMap.put("渝中", "500103");
		cityMap.put("大渡", "500104");
		cityMap.put("江北", "500105");
		cityMap.put("沙坪", "500106");
		cityMap.put("九龙", "500107");
		cityMap.put("南岸", "500108");
		cityMap.put("北碚", "500109");
		cityMap.put("渝北", "500112");
		cityMap.put("巴南", "500113");
	}
	
	public boolean isPrimaryCity(String cityName){
		boolean isPrimary = true;
		
		// Matches full names with their suffix by exact equals; a short form such as "渝中" is not
		// found here.
		String[] cityArray = {"渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区", "南岸区", "北碚区", "渝北区", "巴南区"};
		for(int i=0; i < cityArray.length; i++){
			if(cityArray[i].equals(cityName)){
				return isPrimary;
			}
		}
		// Reached only when no entry in the list matched.
		isPrimary = false;
		
		return isPrimary;
	}
	
	
	public String getCityCodeByName(String cityName){
		String shortName = "";
		// For example "万州区" becomes "万州" and returns its code; a name shorter than two characters
		// finds no entry and returns null.
		if(cityName.length() >= 2){
			shortName = cityName.substring(0, 2);
		}
		return cityMap.get(shortName);
	}
}
