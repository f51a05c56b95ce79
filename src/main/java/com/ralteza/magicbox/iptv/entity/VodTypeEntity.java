package com.ralteza.magicbox.iptv.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A type (group) of the list with its programs or channels.
 */
public class VodTypeEntity {
    private String type_name;
    private List<VodProgramEntity> programs = new ArrayList<>();

    public VodTypeEntity(String type_name) {
        this.type_name = type_name;
    }

    public String getType_name() {
        return type_name;
    }

    public List<VodProgramEntity> getPrograms() {
        return programs;
    }
}
