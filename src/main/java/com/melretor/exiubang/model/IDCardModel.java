/*
 * A Serializable holder for two file-path strings, front and back, with plain accessors.
 * Serializable lets the pair travel through Java serialization as a single object.
 */
package com.melretor.exiubang.model;

import java.io.Serializable;

public class IDCardModel implements Serializable{

    private String idcardfrontfilepath;
    private String idcardbackfilepath;

    public String getIdcardfrontfilepath() {
        return idcardfrontfilepath;
    }

    public void setIdcardfrontfilepath(String idcardfrontfilepath) {
        this.idcardfrontfilepath = idcardfrontfilepath;
    }

    public String getIdcardbackfilepath() {
        return idcardbackfilepath;
    }

    public void setIdcardbackfilepath(String idcardbackfilepath) {
        this.idcardbackfilepath = idcardbackfilepath;
    }


}
