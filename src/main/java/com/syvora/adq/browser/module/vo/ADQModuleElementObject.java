package com.syvora.adq.browser.module.vo;

/**
 * Gson-mapped "element" of a module data entry; the ad engine reads it, nothing here does.
 */
public class ADQModuleElementObject {
}
