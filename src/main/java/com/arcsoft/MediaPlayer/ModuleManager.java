/*
 * Builds the list of native plugin libraries a media player needs and writes an INI-style config
 * file that registers them. The public constructor fills three maps from type/subtype keys to
 * library base names: core modules chosen by a fixed feature set and the Android SDK level,
 * decoders chosen from codecList, and file parsers chosen from parserList. QueryRequiredModules
 * turns these maps into deduplicated file names. GenerateConfigFile writes one "[PluginN]" section
 * per entry and, for codecs and parsers, first probes the module directory for a variant that
 * matches the CPU type found once by getCPUArchType.
 */
package com.arcsoft.MediaPlayer;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ModuleManager
{
	// private members
	private HashMap<ArcPlayerModuleInfo, String> mModuleMap;
	/**
	 * Decoder entries, filled only by InitCodecModuleList, which clears the map first.
	 */
	private HashMap<ArcPlayerModuleInfo, String> mCodecMap;
	/**
	 * File parser entries, filled only by InitParserModuleList, which clears the map first.
	 */
	private HashMap<ArcPlayerModuleInfo, String> mParserMap;
	/**
	 * Consulted by contains() in the constructor to decide which optional modules are added.
	 */
	private ArrayList<E_FEATURE_LIST> mFeatureList;
	/**
	 * SDK level read once in the private constructor; it picks the video renderer in the
	 * constructor and the JNI library in QueryRequiredModules.
	 */
	private int mOSVersion;
	private static String ARC_MODULE_PREFIX = "libmv3_";
	/**
	 * Set once when the class loads and shared by every instance; GenerateConfigFile reads this
	 * field, not the arch argument passed to the Init methods.
	 */
	private static E_ARCH_TYPE mArchType = getCPUArchType();
	
	// macros
	private static final int MODULE_TYPE_PLAYER = ('p'<<24) | ('l'<<16) | ('y'<<8) | ('r');
	private static final int MODULE_TYPE_MUXER = ('m'<<24) | ('u'<<16) | ('x'<<8) | ('r');
	private static final int MODULE_TYPE_ENCODER = ('e'<<24) | ('n'<<16) | ('c'<<8) | ('d');
	private static final int MODULE_TYPE_TRANSCODER = ('t'<<24) | ('r'<<16) | ('s'<<8) | ('d');
	private static final int MODULE_TYPE_SPLITTER = ('s'<<24) | ('p'<<16) | ('l'<<8) | ('t');
	private static final int MODULE_TYPE_DECODER = ('d'<<24) | ('e'<<16) | ('c'<<8) | ('d');
	private static final int MODULE_TYPE_OUTPUTSTREAM = ('m'<<24) | ('o'<<16) | ('p'<<8) | ('s');
	private static final int MODULE_TYPE_THUMBNAIL = ('g'<<24) | ('t'<<16) | ('h'<<8) | ('n');
	private static final int MODULE_TYPE_VIDEOREADER = ('v'<<24) | ('r'<<16) | ('d'<<8) | ('r');
	private static final int MODULE_TYPE_VIDEOWRITER = ('v'<<24) | ('w'<<16) | ('t'<<8) | ('r');
	private static final int MODULE_TYPE_VIDEOREADER_AMLOGIC = ('a'<<24) | ('m'<<16) | ('h'<<8) | ('w');
	private static final int MODULE_TYPE_VIDEORENDER = ('v'<<24) | ('r'<<16) | ('e'<<8) | ('n');
	private static final int MODULE_TYPE_VIDEORENDER_ICS = ('v'<<24) | ('r'<<16) | ('i'<<8) | ('c');
	private static final int MODULE_TYPE_AUDIOOUTPUT = ('a'<<24) | ('o'<<16) | ('u'<<8) | ('t');
	private static final int MODULE_TYPE_DISPLAY = ('d'<<24) | ('i'<<16) | ('s'<<8) | ('p');
	private static final int MODULE_TYPE_VIDEORENDER_JBMR1 = ('v'<<24) | ('r'<<16) | ('j'<<8) | ('m');
	
	private static final int MODULE_TYPE_VIDEOREADER_QCOM8K_ICS = ('v'<<24) | ('r'<<16) | ('1'<<8) | ('f');
	private static final int MODULE_TYPE_MARSHMALLOW = ('v'<<24) | ('r'<<16) | ('m'<<8) | ('m');

	private static final int PLAYER_SUBTYPE_PLAYER = ('p'<<24) | ('l'<<16) | ('y'<<8) | ('r');
	private static final int PLAYER_SUBTYPE_RTPLAYER = ('r'<<24) | ('t'<<16) | ('p'<<8) | ('l');
	private static final int MUXER_SUBTYPE_MP4 = ('m'<<24) | ('p'<<16) | ('4'<<8) | (' ');
	private static final int MUXER_SUBTYPE_3G2 = MUXER_SUBTYPE_MP4;
	private static final int MUXER_SUBTYPE_3GP = ('3'<<24) | ('g'<<16) | ('p'<<8) | (' ');
	private static final int MUXER_SUBTYPE_TS = ('t'<<24) | ('s'<<16) | (' '<<8) | (' ');
	private static final int SPLITTER_SUBTYPE_RTSP = ('a'<<24) | ('s'<<16) | ('m'<<8) | ('e');
	private static final int SPLITTER_SUBTYPE_MULTISOURCE = ('m'<<24) | ('u'<<16) | ('l'<<8) | ('s');
	private static final int SPLITTER_SUBTYPE_GENERAL = ('s'<<24) | ('p'<<16) | ('l'<<8) | ('t');
	private static final int OUTPUTSTREAM_SUBTYPE_OUTPUTSTREAM = ('m'<<24) | ('o'<<16) | ('p'<<8) | ('s');
	private static final int THUMBNAIL_SUBTYPE_THUMBNAIL = ('g'<<24) | ('t'<<16) | ('h'<<8) | ('n');
	/**
	 * Only two characters are packed here, so the value is ('h'<<8)|'w' = 0x6877 = 26743, with the
	 * upper two bytes zero.
	 */
	private static final int VIDEOREADER_SUBTYPE_HW = ('h'<<8) | ('w');
	private static final int VIDEOREADER_SUBTYPE_MC = ('a'<<24) |('r'<<16) |('m'<<8) | ('c');
	private static final int VIDEOREADER_SUBTYPE_SW = ('s'<<8) | ('w');
	private static final int VIDEOWRITER_SUBTYPE_HW = ('w'<<16) |('h'<<8) |('w');
	private static final int VIDEORENDER_SUBTYPE_NS = ('v'<<24) | ('n'<<16) | ('s'<<8) | ('r');
	private static final int VIDEORENDER_SUBTYPE_NS_ECLAIR = ('n'<<24) | ('r'<<16) | ('e'<<8) | ('c');
	private static final int VIDEORENDER_SUBTYPE_NS_FROYO = ('n'<<24) | ('r'<<16) | ('f'<<8) | ('y');
	private static final int VIDEORENDER_SUBTYPE_NS_GB = ('n'<<24) | ('r'<<16) | ('g'<<8) | ('b');
	private static final int VIDEORENDER_SUBTYPE_NS_ICS = ('n'<<24) | ('s'<<16) | ('r'<<8) | ('4');
	private static final int VIDEORENDER_SUBTYPE_PS = ('v'<<24) | ('p'<<16) | ('s'<<8) | ('r');
	private static final int VIDEORENDER_SUBTYPE_GLES = ('g'<<24) | ('l'<<16) | ('e'<<8) | ('s');
	private static final int AUDIOOUTPUT_SUBTYPE_PCM = ('p'<<24) | ('c'<<16) | ('m'<<8) | (' ');
	private static final int DISPLAY_SUBTYPE_DISPLAY = ('d'<<24) | ('i'<<16) | ('s'<<8) | ('p');
	
	/**
	 * Wildcard: if codecList contains this value, InitCodecModuleList adds every decoder it knows.
	 */
	public static final int CODEC_SUBTYPE_ALL = 0x7fffffff;
	public static final int CODEC_SUBTYPE_MPEG1 = ('m'<<24)|('p'<<16)| ('g'<<8) | ('1');
	public static final int CODEC_SUBTYPE_MPEG2 = ('m'<<24)|('p'<<16)| ('g'<<8) | ('2');
	public static final int CODEC_SUBTYPE_DIVX3 = ('d'<<24)|('i'<<16)|('v'<<8) | ('3');
	public static final int CODEC_SUBTYPE_MPEG4 = ('m'<<24)|('4'<<16)|('v'<<8) | ('s');
	public static final int CODEC_SUBTYPE_H264 = ('2'<<24)|('6'<<16)|('4'<<8) | (' ');
	public static final int CODEC_SUBTYPE_H265 = ('h'<<24)|('e'<<16)|('v'<<8) | ('c');
	public static final int CODEC_SUBTYPE_DIVX = ('d'<<24)|('i'<<16)|('v'<<8) | ('x');
	public static final int CODEC_SUBTYPE_XVID = ('x'<<24)|('v'<<16)|('i'<<8) | ('d');
	public static final int CODEC_SUBTYPE_WMV1 = ('w'<<24)|('m'<<16)|('v'<<8) | ('1');
	public static final int CODEC_SUBTYPE_WMV2 = ('w'<<24)|('m'<<16)|('v'<<8) | ('2');
	public static final int CODEC_SUBTYPE_WMV3 = ('w'<<24)|('m'<<16)|('v'<<8) | ('3');
	public static final int CODEC_SUBTYPE_WMV7 = ('w'<<24)|('m'<<16)|('v'<<8) | ('7');
	public static final int CODEC_SUBTYPE_WMV8 = ('w'<<24)|('m'<<16)|('v'<<8) | ('8');
	public static final int CODEC_SUBTYPE_WMV9 = ('w'<<24)|('m'<<16)|('v'<<8) | ('9');
	public static final int CODEC_SUBTYPE_RV10 = ('R'<<24)|('V'<<16)|('1'<<8) | ('0');
	public static final int CODEC_SUBTYPE_RV20 = ('R'<<24)|('V'<<16)|('2'<<8) | ('0');
	public static final int CODEC_SUBTYPE_RV30 = ('R'<<24)|('V'<<16)|('3'<<8) | ('0');
	public static final int CODEC_SUBTYPE_RV40 = ('R'<<24)|('V'<<16)|('4'<<8) | ('0');
	public static final int CODEC_SUBTYPE_H263 = ('2'<<24)|('6'<<16)|('3'<<8) | (' ');
	public static final int CODEC_SUBTYPE_S263 = ('s'<<24)|('2'<<16)|('6'<<8) | ('3');
	public static final int CODEC_SUBTYPE_MJPEG = ('m'<<24)|('j'<<16)|('p'<<8) | ('g');
	public static final int CODEC_SUBTYPE_VP6A = ('v'<<24)|('p'<<16)|('6'<<8) | ('a');
	public static final int CODEC_SUBTYPE_VP6F = ('v'<<24)|('p'<<16)|('6'<<8) | ('f');
	public static final int CODEC_SUBTYPE_VP8 = ('v'<<24)|('p'<<16)|('8'<<8) | (' ');

	public static final int CODEC_SUBTYPE_AAC = ('a'<<24) | ('a'<<16) | ('c'<<8) | (' ');
	public static final int CODEC_SUBTYPE_AC3 = ('a'<<24) | ('c'<<16) | ('3'<<8) | (' ');
	public static final int CODEC_SUBTYPE_DENT_AC3 = ('d'<<24) | ('n'<<16) | ('e'<<8) | ('t');
	public static final int CODEC_SUBTYPE_IMAADPCM = ('i'<<24) | ('m'<<16) | ('a'<<8) | ('a');
	public static final int CODEC_SUBTYPE_AMRNB = ('a'<<24) | ('m'<<16) | ('r'<<8) | ('n');
	public static final int CODEC_SUBTYPE_AMRWB = ('a'<<24) | ('m'<<16) | ('r'<<8) | ('w');
	public static final int CODEC_SUBTYPE_MP3 = ('m'<<24) | ('p'<<16) | ('3'<<8) | (' ');
	public static final int CODEC_SUBTYPE_MP2 = ('m'<<24) | ('p'<<16) | ('2'<<8) | (' ');
	public static final int CODEC_SUBTYPE_MP43 = ('m'<<24) | ('p'<<16) | ('4'<<8) | ('3');
	public static final int CODEC_SUBTYPE_MP4V = ('m'<<24) | ('p'<<16) | ('4'<<8) | ('v');
	public static final int CODEC_SUBTYPE_MPEG4ASP	= ('m'<<24) | ('4'<<16) | ('v'<<8) | ('a');
	public static final int CODEC_SUBTYPE_FLAC = ('f'<<24) | ('l'<<16) | ('a'<<8) | ('c');
	public static final int CODEC_SUBTYPE_OGG = ('o'<<24) | ('g'<<16) | ('g'<<8) | (' ');
	public static final int CODEC_SUBTYPE_WMA = ('w'<<24) | ('m'<<16) | ('a'<<8) | (' ');
	public static final int CODEC_SUBTYPE_WMA9PRO = ('w'<<24) | ('m'<<16) | ('9'<<8) | ('p');
	public static final int CODEC_SUBTYPE_RAAC = ('r'<<24) | ('a'<<16) | ('a'<<8) | ('c');
	public static final int CODEC_SUBTYPE_RACP = ('r'<<24) | ('a'<<16) | ('c'<<8) | ('p');
	public static final int CODEC_SUBTYPE_RCOOK = ('c'<<24) | ('o'<<16) | ('o'<<8) | ('k');
	public static final int CODEC_SUBTYPE_DX50 = ('d'<<24) | ('x'<<16) | ('5'<<8) | ('0');
	
	public static final int CODEC_SUBTYPE_LPCM = ('w'<<24)| ('f'<<16)| ('d'<<8)| ('l');
	public static final int CODEC_SUBTYPE_QCELP = ('q'<<24)| ('c'<<16)| ('p'<<8)| (' ');
	public static final int CODEC_SUBTYPE_G726 = ('7'<<24)| ('2'<<16)| ('6'<<8)| (' ');
	
	/**
	 * Wildcard for InitParserModuleList; it is a packed tag, not the 0x7fffffff used by
	 * CODEC_SUBTYPE_ALL, so the two lists need their own wildcard values.
	 */
	public static final int FILE_PARSER_SUBTYPE_ALL = ('p'<<24)| ('a'<<16)| ('l'<<8)| ('l');
	public static final int FILE_PARSER_SUBTYPE_AAC = ('a'<<24) | ('a'<<16) | ('c'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_AVI = ('a'<<24) | ('v'<<16) | ('i'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_FLAC = ('f'<<24) | ('l'<<16) | ('a'<<8) | ('c');
	public static final int FILE_PARSER_SUBTYPE_ASF_STREAMING = ('a'<<24) | ('s'<<16) | ('f'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_FLV = ('f' << 24) | ('l' <<16) | ('v' << 8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_MKV = ('m'<<24) | ('k'<<16) | ('v'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_MP2 = ('m'<<24) | ('p'<<16) | ('2'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_MP3 = ('m'<<24) | ('p'<<16) | ('3'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_MP4 = ('m'<<24) | ('p'<<16) | ('4'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_OGG = ('o'<<24) | ('g'<<16) | ('g'<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_TS = ('t'<<24) | ('s'<<16) | (' '<<8) | (' ');
	public static final int FILE_PARSER_SUBTYPE_RM = ('r'<<24) | ('m'<<16) | (' '<<8) | (' ');
    
	/**
	 * Module type used for every entry in mParserMap.
	 */
	public static final int MOUDLE_TYPE_FILE_PARSER = ('p'<<24) | ('s'<<16) | ('e'<<8) | ('r');
	
	/**
	 * getCPUArchType only ever returns ARMV5TE, ARMV6 or ARMV7A; X86 is still handled as a
	 * fallback step in GenerateConfigFile's probing switch.
	 */
	public static enum E_ARCH_TYPE
	{
        ARMV5TE,
        ARMV6,
        ARMV7A,
        X86
	};
	
	/**
	 * Map key pairing a module type with a subtype; it keeps Object's equals and hashCode, so
	 * every put in this class adds a distinct entry and a lookup would need the same instance.
	 */
	private class ArcPlayerModuleInfo
	{
		public int iModuleType;
		public int iSubType;
		
		public ArcPlayerModuleInfo(int moduleType, int subtype)
		{
			iModuleType = moduleType;
			iSubType = subtype;
		}
	}
	
	/**
	 * Optional capabilities; the constructor adds modules only for features present in
	 * mFeatureList.
	 */
	private enum E_FEATURE_LIST
	{
		HWDEC_MEDIACODEC,
		HWDEC_QCOM_ICS,
		HWDEC_AMLOGIC,
		PROTOCOL_RTSP,
		PROTOCOL_HTTP,
		PROTOCOL_HLS,
		PROTOCOL_LOCAL,
		PROTOCOL_MULTISRC
	}
	
	/**
	 * Creates the empty maps and records the SDK level; the public constructor must call it first,
	 * since everything after that depends on these fields.
	 */
	private ModuleManager()
	{
		mModuleMap = new HashMap<ArcPlayerModuleInfo, String>();
		mCodecMap = new HashMap<ArcPlayerModuleInfo, String>();
		mParserMap = new HashMap<ArcPlayerModuleInfo, String>();
		mFeatureList = new ArrayList<E_FEATURE_LIST>();
		mOSVersion = android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Fills mModuleMap, then the codec and parser maps; codecList and parserList are read here and
	 * not kept, and a null list throws NullPointerException in the Init methods.
	 */
	public ModuleManager(ArrayList<E_FEATURE_LIST> featureList, ArrayList<Integer> codecList, ArrayList<Integer> parserList)
	{
		this();
		
		// the feature set is fixed here; the featureList argument is not consulted
		mFeatureList.add(E_FEATURE_LIST.HWDEC_MEDIACODEC);
		mFeatureList.add(E_FEATURE_LIST.PROTOCOL_HTTP);
		mFeatureList.add(E_FEATURE_LIST.PROTOCOL_HLS);
		mFeatureList.add(E_FEATURE_LIST.PROTOCOL_LOCAL);
		mFeatureList.add(E_FEATURE_LIST.PROTOCOL_MULTISRC);
		mFeatureList.add(E_FEATURE_LIST.PROTOCOL_RTSP);
		
		//Build module map list
		mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_PLAYER, PLAYER_SUBTYPE_PLAYER), "playerbase");
		mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_PLAYER, PLAYER_SUBTYPE_RTPLAYER), "rtplayer");
		// The same base name may appear under several keys; QueryRequiredModules lists the file
		// only once, while GenerateConfigFile writes one section per key.
		mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_AUDIOOUTPUT, AUDIOOUTPUT_SUBTYPE_PCM), "rtplayer");
		mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_OUTPUTSTREAM, OUTPUTSTREAM_SUBTYPE_OUTPUTSTREAM), "playerbase");
		mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DISPLAY, DISPLAY_SUBTYPE_DISPLAY), "mpplat"); 

		// With the fixed feature set above this condition always holds, so the general splitter is
		// always registered.
		if (     mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_HTTP) 
		      || mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_HLS)
		      || mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_LOCAL)
		      || mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_MULTISRC)
		   )
		{
			mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_SPLITTER, SPLITTER_SUBTYPE_GENERAL), "sourceparser");
		}
		
		// PROTOCOL_RTSP is in the fixed set, so the RTSP splitter is always added as well.
		if (mFeatureList.contains(E_FEATURE_LIST.PROTOCOL_RTSP))
		{
			mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_SPLITTER, SPLITTER_SUBTYPE_RTSP), "asmespliter");
		}

		// The software video reader is registered on every SDK level, unlike the renderers below.
		mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER, VIDEOREADER_SUBTYPE_SW), "swvideoreader");
		// Exactly one renderer branch runs per SDK level; e.g. SDK 8 gets only the froyo renderer,
		// while SDK 4 matches no branch and gets no renderer at all.
		if (mOSVersion >= android.os.Build.VERSION_CODES.ECLAIR && mOSVersion <= android.os.Build.VERSION_CODES.ECLAIR_MR1)
		{
			mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER, VIDEORENDER_SUBTYPE_NS_ECLAIR), "nsvideorenderer_eclair");
		}
		else if (mOSVersion == android.os.Build.VERSION_CODES.FROYO)
		{
			mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER, VIDEORENDER_SUBTYPE_NS_FROYO), "nsvideorenderer_froyo");
		}
		else if (mOSVersion >= android.os.Build.VERSION_CODES.GINGERBREAD && mOSVersion <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER, VIDEORENDER_SUBTYPE_NS_GB), "nsvideorenderer_gingerbread");
		}
		else if (mOSVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// SDK 14 and 15 use the 4.0 renderer under MODULE_TYPE_VIDEORENDER_ICS; SDK 16 and up
			// take the else branch.
			if (mOSVersion <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			{
				mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_ICS, VIDEORENDER_SUBTYPE_PS), "videorenderer_4.0");
				// HWDEC_QCOM_ICS is not in the fixed feature set, so this reader is added only if
				// the feature is added above.
				if (mFeatureList.contains(E_FEATURE_LIST.HWDEC_QCOM_ICS))
				{
					mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER_QCOM8K_ICS, VIDEOREADER_SUBTYPE_HW), "hwvideoreader_qcom8k_4.0");
				}
			}
			else
			{
				// Reads SDK_INT directly, the same value held in mOSVersion; e.g. SDK 23 passes 16
				// and 21 and lands on videorenderer_6.0 under MODULE_TYPE_MARSHMALLOW.
				if(Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN)
				{
					mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_ICS, VIDEORENDER_SUBTYPE_PS), "videorenderer_4.0");
				}
				else if(Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP)
				{
					mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_JBMR1, VIDEORENDER_SUBTYPE_PS), "videorenderer_4.2");
				}
				else
				{
					mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_MARSHMALLOW, VIDEORENDER_SUBTYPE_PS), "videorenderer_6.0");
				}
				// HWDEC_MEDIACODEC is in the fixed set, so SDK 16 and above also get the
				// MediaCodec-based reader.
				if (mFeatureList.contains(E_FEATURE_LIST.HWDEC_MEDIACODEC))
				{
					mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER, VIDEOREADER_SUBTYPE_MC), "androidreader");
				}
			}

			// The GLES renderer is added for every SDK from 14 up, alongside whichever
			// version-specific renderer was chosen.
			mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEORENDER_ICS, VIDEORENDER_SUBTYPE_GLES), "glrenderer");

			// Like HWDEC_QCOM_ICS, HWDEC_AMLOGIC is not in the fixed set, so this entry needs that
			// feature added above.
			if (mFeatureList.contains(E_FEATURE_LIST.HWDEC_AMLOGIC))
			{
				mModuleMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_VIDEOREADER_AMLOGIC, VIDEOREADER_SUBTYPE_HW), "amvideoreader");
			}
		}
		
		// Codec and parser maps are built last; neither depends on mModuleMap.
		InitCodecModuleList(mArchType, codecList);			
		InitParserModuleList(mArchType, parserList);
	}
	
	/**
	 * Reads /proc/cpuinfo and returns ARMV6 only if no exception occurs and neither the "neon"
	 * test nor the digit test picks another value; any exception, e.g. the file being absent,
	 * gives ARMV5TE.
	 */
	public static E_ARCH_TYPE getCPUArchType()
	{
        /* A "neon" flag in /proc/cpuinfo means ARMv7; otherwise the
         * first digit after "cpu architecture:" selects ARMv5TE or ARMv6.
         */
        E_ARCH_TYPE archType = E_ARCH_TYPE.ARMV6;
        
		try
		{
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			char[] data = new char[1024];
			// A single read of at most 1024 chars; text beyond that is never examined, and
			// unfilled slots stay '\0', which matches neither "neon" nor a digit.
			br.read(data);
			br.close();
			
			// Lowercased so the "neon" and "cpu architecture:" searches match regardless of case
			// in the file.
			String cpuinfo = new String(data).toLowerCase();
			
			if(cpuinfo.contains("neon")) //ARMv7-neon
			{
				archType = E_ARCH_TYPE.ARMV7A;
			}
			else
			{
				Log.d("", cpuinfo);
				// The scan starts right after the label; e.g. "cpu architecture: 7" yields arch 7.
				int idx = cpuinfo.indexOf("cpu architecture:");
				idx += "cpu architecture:".length();
				int arch = 5;
				// Only the first digit is taken, so an architecture number of 10 or more would
				// read as 1 and fall to ARMV5TE.
				for(int i = idx; i < cpuinfo.length(); i++)
				{
					char c = cpuinfo.charAt(i);
					if(c<='9' && c>='0')
					{
						arch = c - '0';
						break;
					}
				}
				Log.d("", "architecture " + arch);
				// No digit found leaves arch at 5, i.e. ARMV5TE; any digit from 6 to 9 without
				// "neon" gives ARMV6.
				if(arch <= 5)
				{
					archType = E_ARCH_TYPE.ARMV5TE;
				}
				else
				{
					archType = E_ARCH_TYPE.ARMV6;
				}
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			archType = E_ARCH_TYPE.ARMV5TE;
		}

        return archType;

	}
	
	/**
	 * Adds one decoder entry per codec the list asks for; e.g. [CODEC_SUBTYPE_H264,
	 * CODEC_SUBTYPE_AAC] yields just h264dec and aachev2dec, and an empty list yields none.
	 */
	private void InitCodecModuleList(E_ARCH_TYPE arch, ArrayList<Integer> codecList)
	{
            // Cleared first so that a second call rebuilds the map instead of adding to it.
            mCodecMap.clear();
            
            // Each test compares boxed Integers by value, so the list must hold the exact packed
            // constants.
            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_AAC)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AAC), "aachev2dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_AC3)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AC3), "ac3dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_DENT_AC3)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DENT_AC3), "ac3dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_IMAADPCM)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_IMAADPCM), "adpcmdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_AMRNB)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AMRNB), "amrnbcodec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_AMRWB)))
                    mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_AMRWB), "amrwbcodec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_DIVX3)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DIVX3), "divx3dec");

            // Several subtypes share one library, e.g. DIVX3 and MP43 both map to divx3dec, giving
            // two config sections for the same file.
            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MP43)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP43), "divx3dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_FLAC)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_FLAC), "flacdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_H264)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_H264), "h264dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_H265)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_H265), "HEVCDecoder");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MJPEG)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MJPEG), "mjpegdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MP3)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP3), "mp3dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MP2)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP2), "mp3dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MPEG2)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG2), "mpeg2dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MPEG1)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG1), "mpeg2dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MPEG4)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG4), "mpeg4h263dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_H263)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_H263), "mpeg4h263dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MPEG4ASP)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MPEG4ASP), "mpeg4h263dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_DX50)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DX50), "mpeg4h263dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_DIVX)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_DIVX), "mpeg4h263dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_XVID )))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_XVID), "mpeg4h263dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_MP4V)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_MP4V), "mpeg4h263dec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_OGG)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_OGG), "oggdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_QCELP)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_QCELP), "qcelp_dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_RCOOK)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RCOOK), "ra8lbrdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_RAAC)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RAAC), "raacdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_RACP)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RACP), "raacdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_RV10)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV10), "rv1020dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_RV20)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV20), "rv1020dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_RV30)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV30), "rvdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_RV40)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_RV40), "rvdec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_S263)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_S263), "s263dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_VP6A)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_VP6A), "vp6dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_VP6F)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_VP6F), "vp6dec");

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_VP8)))
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_VP8), "vp8dec");

            // Every WMV and WMA subtype below maps to wmdec.
            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMV1)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV1), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMV2)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV2), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMV3)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV3), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMV9)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV9), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMV8)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV8), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMV7)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMV7), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMA9PRO)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMA9PRO), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_WMA)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_WMA), "wmdec");
            }

            if((codecList.contains(CODEC_SUBTYPE_ALL)) || (codecList.contains(CODEC_SUBTYPE_G726)))
            {
                mCodecMap.put(new ArcPlayerModuleInfo(MODULE_TYPE_DECODER, CODEC_SUBTYPE_G726), "g726dec");
            }


	}

	/**
	 * Same scheme as InitCodecModuleList, but matched against FILE_PARSER_SUBTYPE_ALL and each key
	 * typed MOUDLE_TYPE_FILE_PARSER.
	 */
	private void InitParserModuleList(E_ARCH_TYPE arch, ArrayList<Integer> parserList)
	{
            mParserMap.clear();

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_MP4)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MP4), "mp4");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_FLV)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_FLV), "flv");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_AVI)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_AVI), "avi");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_MKV)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MKV), "mkv");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_ASF_STREAMING)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_ASF_STREAMING), "asf_streaming");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_OGG)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_OGG), "ogg");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_AAC)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_AAC), "aac");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_MP3)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MP3), "mp3");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_TS)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_TS), "ts");

            // The MP2 parser subtype is served by the library named "ps".
            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_MP2)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_MP2), "ps");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_RM)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_RM), "rm");

            if((parserList.contains(FILE_PARSER_SUBTYPE_ALL)) || (parserList.contains(FILE_PARSER_SUBTYPE_FLAC)))
                mParserMap.put(new ArcPlayerModuleInfo(MOUDLE_TYPE_FILE_PARSER, FILE_PARSER_SUBTYPE_FLAC), "flac");
		
	}
	
	/**
	 * Returns file names without a directory; codec and parser names are the base ".so" form,
	 * without the arch suffixes GenerateConfigFile may pick.
	 */
	public ArrayList<String> QueryRequiredModules()
	{
		ArrayList<String> modList = new ArrayList<String>();
		// Map order is HashMap iteration order, so the list order is not fixed between runs.
		for(Iterator<HashMap.Entry<ArcPlayerModuleInfo, String>> it = mModuleMap.entrySet().iterator(); it.hasNext();)
		{
			HashMap.Entry<ArcPlayerModuleInfo, String> entry = it.next();
			String szMod = ARC_MODULE_PREFIX + entry.getValue() + ".so";
			// A linear contains check drops repeats, e.g. both "rtplayer" entries give one
			// libmv3_rtplayer.so.
			if(!modList.contains(szMod))
				modList.add(szMod);
		}
		
		for(Iterator<HashMap.Entry<ArcPlayerModuleInfo, String>> it = mCodecMap.entrySet().iterator(); it.hasNext();)
		{
			HashMap.Entry<ArcPlayerModuleInfo, String> entry = it.next();
			String szMod = ARC_MODULE_PREFIX + entry.getValue() + ".so";
			if(!modList.contains(szMod))
				modList.add(szMod);
		}
		
		for(Iterator<HashMap.Entry<ArcPlayerModuleInfo, String>> it = mParserMap.entrySet().iterator(); it.hasNext();)
		{
			HashMap.Entry<ArcPlayerModuleInfo, String> entry = it.next();
			String szMod = ARC_MODULE_PREFIX + entry.getValue() + ".so";
			if(!modList.contains(szMod))
				modList.add(szMod);
		}
		
		// These three libraries are appended without a duplicate check and always come last in the
		// list.
		modList.add(ARC_MODULE_PREFIX + "platform.so");
		modList.add(ARC_MODULE_PREFIX + "common.so");
		
		// SDK 5 to 13 get libmv3_jni.so; every other level, including those below 5, gets
		// libmv3_jni_4.0.so.
		if((mOSVersion >= android.os.Build.VERSION_CODES.ECLAIR) && (mOSVersion <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2))
		    modList.add(ARC_MODULE_PREFIX + "jni.so");
		else
		    modList.add(ARC_MODULE_PREFIX + "jni_4.0.so");
		
		return modList;
	}

	/**
	 * szModuleDir is joined to file names by plain concatenation, so it must end with a path
	 * separator. The target file is overwritten from the start.
	 */
	public void GenerateConfigFile(String szModuleDir, String szConfigFilePath)
	{
		// Counts the sections written; it becomes the PluginCount header and numbers each
		// "[PluginN]".
		int moduleIdx = 0;
		String strConfig = new String();
		for(Iterator<HashMap.Entry<ArcPlayerModuleInfo, String>> it = mModuleMap.entrySet().iterator(); it.hasNext();)
		{
			HashMap.Entry<ArcPlayerModuleInfo, String> entry = it.next();
			ArcPlayerModuleInfo modInfo = entry.getKey();
			// Core module paths are written without checking that the file exists, and these
			// sections end with a single newline, unlike the codec and parser ones.
			strConfig += String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s%s%s.so\nDesc=\n", moduleIdx, modInfo.iModuleType, modInfo.iSubType, szModuleDir,ARC_MODULE_PREFIX, entry.getValue());			
			moduleIdx++;
		}
		
		// codec / audio codec
		File test = null;
		for(Iterator<HashMap.Entry<ArcPlayerModuleInfo, String>> it = mCodecMap.entrySet().iterator(); it.hasNext();)
		{
			HashMap.Entry<ArcPlayerModuleInfo, String> entry = it.next();
			ArcPlayerModuleInfo modInfo = entry.getKey();
			// The arch variant is chosen per library: a hit stops the search, and a miss falls
			// through to the next older variant.
			String szModBaseName = szModuleDir + ARC_MODULE_PREFIX + entry.getValue();
			// try the most specific architecture build first, falling back to older ones
			switch(mArchType)
			{
			// Fall-through order: ARMV7A tries _neon, _arm11, _arm9e, then _x86; ARMV6 starts at
			// _arm11; ARMV5TE starts at _arm9e. E.g. ARMV6 with "/lib/" and aachev2dec tries
			// /lib/libmv3_aachev2dec_arm11.so first.
			case ARMV7A:
				test = new File(szModBaseName + "_neon.so");
				if(test.exists())
				{
					szModBaseName += "_neon";
					break;
				}
			case ARMV6:
				test = new File(szModBaseName + "_arm11.so");
				if(test.exists())
				{
					szModBaseName += "_arm11";
					break;
				}
			case ARMV5TE:
				test = new File(szModBaseName + "_arm9e.so");
				if(test.exists())
				{
					szModBaseName += "_arm9e";
					break;
				}
			case X86:
				test = new File(szModBaseName + "_x86.so");
				if(test.exists())
				{
					szModBaseName += "_arm9e";
				}
				break;
			default:
				break;
			}
			// If no variant exists, `test` still points at the last missing probe, so the plain
			// base name with ".so" is tried instead.
			if(!test.exists())
			{
				test = new File(szModBaseName + ".so");
			}
			
			// A decoder whose files are all missing is skipped and moduleIdx does not advance, so
			// PluginCount counts only sections actually written.
			if(test.exists())
			{
				strConfig += String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s\nDesc=\n\n", moduleIdx, modInfo.iModuleType, modInfo.iSubType, test.getAbsolutePath());
				moduleIdx++;
			}
		}

		// file parser
		for(Iterator<HashMap.Entry<ArcPlayerModuleInfo, String>> it = mParserMap.entrySet().iterator(); it.hasNext();)
		{
			// Parsers go through the same probing as codecs, continuing the shared moduleIdx.
			HashMap.Entry<ArcPlayerModuleInfo, String> entry = it.next();
			ArcPlayerModuleInfo modInfo = entry.getKey();
			String szModBaseName = szModuleDir + ARC_MODULE_PREFIX + entry.getValue();
			// `test` is reassigned in every case because mArchType is always one of the enum
			// values, so the check below never sees a stale value from the previous entry.
			switch(mArchType)
			{
			case ARMV7A:
				test = new File(szModBaseName + "_neon.so");
				if(test.exists())
				{
					szModBaseName += "_neon";
					break;
				}
			case ARMV6:
				test = new File(szModBaseName + "_arm11.so");
				if(test.exists())
				{
					szModBaseName += "_arm11";
					break;
				}
			case ARMV5TE:
				test = new File(szModBaseName + "_arm9e.so");
				if(test.exists())
				{
					szModBaseName += "_arm9e";
					break;
				}
			case X86:
				test = new File(szModBaseName + "_x86.so");
				if(test.exists())
				{
					szModBaseName += "_arm9e";
				}
				break;
			default:
				break;
			}
			if(!test.exists())
			{
				test = new File(szModBaseName + ".so");
			}
			
			if(test.exists())
			{
				strConfig += String.format("[Plugin%d]\nType=%d\nSubType=%d\nPath=%s\nDesc=\n\n", moduleIdx, modInfo.iModuleType, modInfo.iSubType, test.getAbsolutePath());
				moduleIdx++;
			}
		}

		// The header is prepended once all sections are built, and its count is the number of
		// sections written.
		strConfig = "[Common]\nPluginCount=" + moduleIdx + "\n" + strConfig;
		
		// Built after the whole string is ready, so nothing is written if formatting fails.
		File iniFile = new File(szConfigFilePath);
		try
		{
			if(!iniFile.exists())
				iniFile.createNewFile();
			// Opening the stream truncates any existing file; an IOException from create, write or
			// close is caught and dropped, and the method returns normally.
			FileOutputStream fos = new FileOutputStream(iniFile);
			fos.write(strConfig.getBytes());
			fos.close();
		}
		catch(IOException ex)
		{
		}
	}
}
