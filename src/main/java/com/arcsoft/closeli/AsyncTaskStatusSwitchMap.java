/*
 * Maps each AsyncTask.Status ordinal to a case number, RUNNING to 1 and FINISHED to 2, leaving
 * every other slot 0. A catch of NoSuchFieldError leaves a slot at 0 if a constant is absent at
 * run time.
 */
package com.arcsoft.closeli;

class AsyncTaskStatusSwitchMap
{

    static final int $SwitchMap$com$arcsoft$closeli$AsyncTask$Status[];

    static 
    {
        $SwitchMap$com$arcsoft$closeli$AsyncTask$Status = new int[AsyncTask.Status.values().length];
        try
        {
            $SwitchMap$com$arcsoft$closeli$AsyncTask$Status[AsyncTask.Status.RUNNING.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$arcsoft$closeli$AsyncTask$Status[AsyncTask.Status.FINISHED.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
    }
}
