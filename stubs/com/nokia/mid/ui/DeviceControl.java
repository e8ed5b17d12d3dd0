// Stand-in for the Nokia UI API's DeviceControl: the phone's backlight is a device that the
// emulator does not have, so setting the lights does nothing.
package com.nokia.mid.ui;

public class DeviceControl
{
    public static void setLights( int num, int level )
    {
    }
}
