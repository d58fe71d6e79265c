/*
 * Builds a table indexed by ServerConfig.ServerType ordinal that maps each constant to a case
 * number from 1 to 8 in declaration order; for example, CHN with ordinal 2 maps to 3. Each store
 * sits in its own try, so a constant missing at run time, which throws NoSuchFieldError, leaves
 * only its own slot at 0 while the rest still fill.
 */
package com.arcsoft.closeli;

class ServerTypeSwitchMap {

    static final int[] $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType;

    static {
        // Sized from values() at class load, so an added constant gets a slot that stays 0 until a
        // line is added for it.
        $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType = new int[ServerConfig.ServerType.values().length];
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.USA.ordinal()] = 1;
        } catch (NoSuchFieldError ignored0) { }
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.USASTG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored0) { }
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CHN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored0) { }
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CHNSTG.ordinal()] = 4;
        } catch (NoSuchFieldError ignored0) { }
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CMCC.ordinal()] = 5;
        } catch (NoSuchFieldError ignored0) { }
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.CMCCSTG.ordinal()] = 6;
        } catch (NoSuchFieldError ignored0) { }
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.IPC.ordinal()] = 7;
        } catch (NoSuchFieldError ignored0) { }
        try {
            $SwitchMap$com$arcsoft$closeli$ServerConfig$ServerType[ServerConfig.ServerType.IPCSTG.ordinal()] = 8;
        } catch (NoSuchFieldError ignored0) { }
    }

}
