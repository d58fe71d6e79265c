/*
 * Builds the same ordinal-to-case table as ServerTypeSwitchMap, USA at 1 through IPCSTG at 8, in
 * its own static field. The two tables are filled independently, so their numbers match only while
 * both lists do. A NoSuchFieldError for an absent constant is caught per entry and leaves that
 * slot at 0.
 */
package com.arcsoft.closeli;

class ServerTypeSwitchMapCopy {

	static final int[] $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType;

	static {
		// Starts zero-filled; 0 marks an ordinal with no case number.
		$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType = new int[ServerConfig.ServerType.values().length];
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.USA.ordinal()] = 1;
		} catch (NoSuchFieldError ignored0) {
		}
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.USASTG.ordinal()] = 2;
		} catch (NoSuchFieldError ignored0) {
		}
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CHN.ordinal()] = 3;
		} catch (NoSuchFieldError ignored0) {
		}
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CHNSTG.ordinal()] = 4;
		} catch (NoSuchFieldError ignored0) {
		}
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CMCC.ordinal()] = 5;
		} catch (NoSuchFieldError ignored0) {
		}
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CMCCSTG.ordinal()] = 6;
		} catch (NoSuchFieldError ignored0) {
		}
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.IPC.ordinal()] = 7;
		} catch (NoSuchFieldError ignored0) {
		}
		try {
			$SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.IPCSTG.ordinal()] = 8;
		} catch (NoSuchFieldError ignored0) {
		}
	}
}
