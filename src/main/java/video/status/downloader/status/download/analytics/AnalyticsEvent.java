package video.status.downloader.status.download.analytics;

/**
 * Each constant's name() is sent as the event name, so renaming a constant changes the name that
 * gets logged.
 */
public enum AnalyticsEvent {

    //android Storage permission operation
    App_Storage_Permission_Operation_V1_0_2,

    //android Storage permission alert show
    App_Storage_Permission_Alert_Show_V1_0_2,

    //android Scan status file
    Scan_Status_File_V1_0_2,

    //android Enter one of Tab
    Enter_Tab_V1_0_2,

    //android Enter detail
    Enter_Detail_V1_0_2,

    //android File download
    Event_File_Download_V1_0_2,

    //android File share
    Event_File_Share_V1_0_2,

    //android Enter guide
    Enter_Guide_V1_0_3,
    //android Guide Start button click
    Event_Click_Start_V1_0_3,
    //android Guide Turn on Dialog shows
    Event_Turnon_Show_V1_0_3,
    //android Guide Turnon button click
    Event_Turnon_Click_V1_0_3,
    //android Guide whatsapp button shows
    Event_Whatsapp_Btn_Show_V1_0_3,
    //android Guide whatsapp button click
    Event_Whatsapp_Btn_Click_V1_0_3,

}
