package com.uaes.iot;

interface IBinderPool {
    IBinder queryBinder(int binderCode);
}
