/*
 * Holds the fixed program schedule as enum constants, each with a show name, a days text, a time
 * range, social account identifiers and a drawable. Constants 0 to 7 are the weekday shows, 8 to
 * 16 are Saturday and 17 to 24 are Sunday, and ProgActivity relies on these ordinals when a day is
 * picked. Besides this fixed data, each constant carries a mutable position that ProgActivity
 * writes and ProgListAdapter reads. That makes the position process-wide state, shared by every
 * screen that uses the enum.
 */
package com.nordazo.android.radiometro;

public enum ProgModel {

    /**
     * The arguments are, in order: name, days, time, Facebook value, Twitter handle, Instagram
     * handle and drawable. Reordering or inserting constants shifts the ordinals that ProgActivity
     * hardcodes for each day.
     */
    C00("METRO NIGHT LIFE MUSIC", "LUNES A VIERNES", "00:00 a 05:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.night_small),
    C01("AMANECER METRO", "LUNES A VIERNES", "05:00 a 07:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.amanecer_small),
    C02("HABLEMOS TODO HOY", "LUNES A VIERNES", "7:00 a 10:00 hs", "100000000001", "showmorning", "stationmain", R.drawable.hth_small),
    C03("BONUS TRACK", "LUNES A VIERNES", "10:00 a 13:00 hs", "100000000001", "showlatemorning", "showlatemorning", R.drawable.bonus_small),
    C04("UN DÍA PERFECTO", "LUNES A VIERNES", "13:00 a 17:00 hs", "100000000001", "showafternoon", "showafternoon", R.drawable.undia_small),
    C05("MAÑANA LA SEGUIMOS", "LUNES A VIERNES", "17:00 a 20:00 hs", "100000000001", "showevening", "showevening", R.drawable.mls_small),
    C06("SU ATENCIÓN POR FAVOR", "LUNES A VIERNES", "20:00 a 22:00 hs", "100000000002", "shownight", "shownight", R.drawable.atencion_small),
    C07("SENSACIONAL ÉXITO", "MARTES A VIERNES", "22:00 a 24:00 hs", "100000000001", "showlatenight", "showlatenightig", R.drawable.exito_small),
    C08("METRO NIGHT LIFE MUSIC", "SABADOS", "00:00 a 05:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.night_small),
    C09("AMANECER METRO", "SABADOS", "05:00 a 07:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.amanecer_small),
    C10("SONIDO URBANO", "SABADOS", "07:00 a 08:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.sonido_small),
    C11("UN TIEMPO MÁS", "SABADOS", "08:00 a 10:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.tiempo_small),
    C12("VOS SABÉS QUE SÍ", "SABADOS", "10:00 a 13:00 hs", "100000000001", "showsaturday", "showsaturday", R.drawable.vossabes_small),
    C13("WEEKENDER", "SABADOS", "13:00 a 18:00 hs", "100000000001", "showweekend", "showweekend", R.drawable.weekender_sabado_small),
    C14("WEEKENDER TOP TRACKS", "SABADOS", "18:00 a 20:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.weekender_top_small),
    C15("ZUKER ATTACK", "SABADOS", "20:00 a 22:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.zuker_small),
    C16("BROTHERS BY FESTA BROS", "SABADOS", "22:00 a 24:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.brothers_small),
    C17("SELECTION BY DJ PAUL", "DOMINGOS", "00:00 a 02:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.paul_small),
    C18("METRO NIGHT LIFE MUSIC", "DOMINGOS", "02:00 a 05:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.night_small),
    C19("AMANECER METRO", "DOMINGOS", "05:00 a 07:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.amanecer_small),
    C20("SONIDO URBANO", "DOMINGOS", "07:00 a 09:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.sonido_small),
    C21("CAFÉ DEL DÍA", "DOMINGOS", "09:00 a 11:00 hs", "100000000001", "showsunday", "showsunday", R.drawable.cafe_small),
    C22("PRENDER EL JUEGO", "DOMINGOS", "11:00 a 13:00 hs", "100000000001", "showsundaynoon", "showsundaynoon", R.drawable.prender_small),
    C23("WEEKENDER", "DOMINGOS", "13:00 a 22:00 hs", "100000000001", "showweekend", "showweekend", R.drawable.weekender_domimgo_small),
    C24("METRO NIGHT LIFE MUSIC", "DOMINGOS", "22:00 a 24:00 hs", "100000000001", "StationMain", "stationmain", R.drawable.night_small);

    private String mName;
    private String mDays;
    private String mTime;
    private String mFacebook;
    private String mTwitter;
    /**
     * Appended to both Instagram links.
     */
    private String mInstagram;
    private int mImage;
    /**
     * -1 means hidden, and any other value is the row index in the schedule list. As an enum
     * field, it keeps its value across activity instances until the next fillData call.
     */
    private int mPosition;

    ProgModel(String name, String days, String time, String facebook, String twitter, String instagram, int image) {
        this.mName = name;
        this.mDays = days;
        this.mTime = time;
        this.mFacebook = facebook;
        this.mTwitter = twitter;
        this.mInstagram = instagram;
        this.mImage = image;
        // Every constant starts hidden, so getCount returns 0 until a day is chosen.
        mPosition = -1;
    }

    public String getName() {
        return mName;
    }

    public String getDays() {
        return mDays;
    }

    public String getTime() {
        return mTime;
    }

    public String getFacebook() { return mFacebook; }

    public String getTwitter() { return mTwitter; }
    public String getInstagram() { return mInstagram; }

    public int getImage() {
        return mImage;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * There is no range check. Callers must keep the visible positions unique and consecutive from
     * 0, because getCount only counts them and getView searches for an exact match per row.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }
}
