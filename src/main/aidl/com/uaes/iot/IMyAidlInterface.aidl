package com.uaes.iot;

interface IMyAidlInterface {
}
