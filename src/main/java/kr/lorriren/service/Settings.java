package kr.lorriren.service;

/**
 * The settings service that AppServices creates and hands out with getSettings. The option
 * values themselves (sound, vibration, notification) are kept by OptionStore.
 */
public class Settings
{
}
