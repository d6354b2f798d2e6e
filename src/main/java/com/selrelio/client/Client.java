/*
 * Wraps operations of a SOAP 1.1 web service as static methods that each build a request, send it
 * synchronously over HTTP with ksoap2, and return the response body as a SoapObject. Every method
 * takes the same path: it creates an HttpTransportSE for Url, fills a SoapObject named by
 * nameSpace and methodName with zero or more properties, wraps it in a .NET-style envelope, calls
 * the service with soap_action, and casts the envelope's response. Calls share no mutable state,
 * because each one makes its own transport, request and envelope, so the methods can be called in
 * any order and from any worker thread. Any exception from the call or the cast is caught, and the
 * caller gets null, the same value it gets when the service returns no response. Argument order
 * differs between methods: some put methodName second, and others put it after the data fields or
 * put nameSpace after them as well.
 */
package com.selrelio.client;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has no instance state. Every member is static, and the only field is the log tag, so nothing
 * needs to be constructed before a call.
 */
public class Client {

    /**
     * Used only by the Log.e calls. The login methods, GetEmpPhoto, UpdateSafePassword and
     * EmpKqjlGeoFence never log through it.
     */
    private static final String TAG = "Client";
    // 注销登录

    public static SoapObject LoginOut(String nameSpace, String methodName, String EmpID, String TicketID, String Url, String soap_action) {
        // Starts as null so that every failure path, whether the call throws or the cast fails,
        // reaches the return with null and not a partial value.
        SoapObject soapresult = null;
        // A new transport for each call, pointed at the full endpoint in Url. No connection object
        // is kept in the class or reused across calls.
        HttpTransportSE ht = new HttpTransportSE(Url);
        // With debug set, ksoap2 keeps the raw request and response text on the transport. ht is
        // local, so those dumps can only be inspected while this method is running, for example in
        // a debugger.
        ht.debug = true;
        // ksoap2's SoapObject constructor takes (namespace, element name). The value passed as
        // nameSpace becomes the XML namespace, and the value passed as methodName becomes the
        // operation element. Swapping them at a call site addresses a different operation. The
        // same holds in every method below.
        SoapObject request = new SoapObject(nameSpace, methodName);
        // Element order in the body follows addProperty order. This method sends EmpID before
        // TicketID, while most later methods send TicketID first.
        request.addProperty("EmpID", EmpID);
        request.addProperty("TicketID", TicketID);


        // VER11 selects SOAP 1.1, which carries soap_action in the SOAPAction HTTP header rather
        // than in the content type.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 write the parameter elements in the request's namespace, as
        // ASP.NET-style services expect. Clearing it changes how every property below is
        // serialized.
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Blocking network I/O happens here, so callers must run these methods off the Android
            // main thread. On the main thread the platform's NetworkOnMainThreadException would be
            // caught below and show up only as a null result.
            ht.call(soap_action, envelope);
            // getResponse is read twice, once for the test and once for the cast. If the body
            // holds a primitive value rather than an object, the cast throws ClassCastException,
            // which the catch absorbs, so the method returns null.
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                // Keeps the result null when the body has no response value. For the caller this
                // looks the same as a failed call.
                soapresult = null;
            }
        } catch (Exception e) {
            // The trace only goes to standard error, with no Log.e. A caller cannot tell a network
            // failure from a SOAP fault or an empty reply.
            e.printStackTrace();
        }
        // Either the service's response object or null. Callers must null-check before reading
        // children.
        return soapresult;
    }

    // 普通版登录

    public static SoapObject LoginUser(String nameSpace, String methodName, String username, String password, String AppInfo, String Url, String soap_action) {
        // Takes no TicketID: the request is built from the credential fields alone.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        // The username argument is sent under the element name GongHao and password under
        // PassWord. The service matches these names exactly, including case.
        request.addProperty("GongHao", username);
        request.addProperty("PassWord", password);
        // AppInfo is passed through unchanged. This method does not build or check its content.
        request.addProperty("AppInfo", AppInfo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Same synchronous call and null-on-failure contract as LoginOut, so this too must run
            // off the main thread.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            // Like LoginOut, failures here are printed but not logged under TAG.
            e.printStackTrace();
        }
        return soapresult;
    }

    // 云考勤登录
    public static SoapObject LoginYKQ(String nameSpace, String methodName, String company,
                                      String username, String password, String AppInfo, String Url, String soap_action) {
        // Same flow as LoginUser with one extra credential element.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("GongHao", username);
        request.addProperty("PassWord", password);
        // company is the third parameter, but it goes into the body as ECode after PassWord,
        // because body order is addProperty order, not parameter order. For example, LoginYKQ(ns,
        // m, "C1", "u", "p", "a", url, act) sends GongHao=u, PassWord=p, ECode=C1, AppInfo=a.
        request.addProperty("ECode", company);
        request.addProperty("AppInfo", AppInfo);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // A fault, a timeout or a non-object reply all end as a null return.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soapresult;
    }


    // 获取个人照片
    public static SoapObject GetEmpPhoto(String nameSpace, String methodName, String TicketID,
                                         String EmpID, String Url, String soap_action) {
        // Parameter order is TicketID then EmpID, which is the reverse of LoginOut. Both are
        // Strings, so swapping them at a call site still compiles.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        // TicketID goes first in the body here, matching the parameter order.
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // The reply arrives as a SoapObject. Any image content must be pulled out of its
            // children by the caller, because this method does no decoding.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soapresult;
    }

    // 获取考勤记录
    public static SoapObject GetKqJl(String nameSpace, String methodName,
                                     String TicketID, String EmpID, String Date, String Url, String soap_action) {
        // Adds a Date element to the TicketID and EmpID pair.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // Date is passed through as a string with no parsing or validation, so the caller must
        // supply it in whatever format the service parses.
        request.addProperty("Date", Date);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // From here on, most methods also log the full stack trace through Log.e under TAG, so
            // the failure appears in logcat at error level.
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    /**
     * Same as GetKqJl with UserEmpID inserted between EmpID and Date. EmpID and UserEmpID are
     * adjacent Strings, so exchanging them compiles and silently queries with the ids reversed.
     */
    public static SoapObject GetKqJlMaster(String nameSpace, String methodName,
                                           String TicketID, String EmpID, String UserEmpID, String Date, String Url, String soap_action) {
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // UserEmpID sits between EmpID and Date in the body. Keeping this order matters if the
        // service reads the elements by position.
        request.addProperty("UserEmpID", UserEmpID);
        request.addProperty("Date", Date);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // HR获取员工列表
    public static SoapObject GetEmpList(String nameSpace, String methodName,
                                        String TicketID, String EmpID, String Url, String soap_action) {
        // Sends only the TicketID and EmpID pair. The list itself comes back as children of the
        // returned SoapObject.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // A null result can mean no list or a failed call, and the caller cannot distinguish
            // the two.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 月考勤
    public static SoapObject ElreTecData(String nameSpace, String methodName,
                                         String TicketID, String EmpID, String Date, String Url, String soap_action) {
        // The request shape is identical to GetKqJl (TicketID, EmpID, Date). Only the methodName
        // and soap_action supplied by the caller select a different operation.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // Date is again sent verbatim as a string, with no conversion.
        request.addProperty("Date", Date);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    /**
     * Variant of ElreTecData with an extra UserEmpID element between EmpID and Date.
     */
    public static SoapObject ElreTecDataMaster(String nameSpace, String methodName,
                                               String TicketID, String EmpID, String UserEmpID, String Date, String Url, String soap_action) {
        // Same four-element body as GetKqJlMaster. The two methods differ only in the operation
        // named by the caller.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("UserEmpID", UserEmpID);
        request.addProperty("Date", Date);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Same blocking call, and null on any exception.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 获取假勤加班异常列表
    public static SoapObject GetCalnoZa(String nameSpace, String methodName,
                                               String TicketID, String EmpID, String Date, String Url, String soap_action) {
        // The body is TicketID, EmpID and Date, built the same way as GetKqJl.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("Date", Date);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Any SOAP fault raised by the service is swallowed here along with transport errors.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    /**
     * Variant of GetCalnoZa with the extra UserEmpID element.
     */
    public static SoapObject GetCalnoZaMaster(String nameSpace, String methodName,
                                                     String TicketID, String EmpID, String UserEmpID, String Date, String Url, String soap_action) {
        // The UserEmpID element sits between EmpID and Date, as in the other Master variants.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("UserEmpID", UserEmpID);
        request.addProperty("Date", Date);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Same null-on-failure result as the non-Master variant.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 获取个人打卡列表（云考勤）
    public static SoapObject GetMitaVo(String nameSpace, String methodName,
                                                 String TicketID, String EmpID, String Date, String Url, String soap_action) {
        // Same request shape as GetCalnoZa. Only the operation name and soap_action passed
        // in tell them apart.
        SoapObject soapresult = null;
        // A fresh transport per call, so repeated calls open independent HTTP requests.
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("Date", Date);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Blocking network call. Run it on a worker thread.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 获取所有下属的打卡列表（云考勤）
    public static SoapObject GetMitaVoMaster(String nameSpace, String methodName,
                                                       String TicketID, String EmpID, String UserEmpID, String Date, String Url, String soap_action) {
        // Same request shape as GetCalnoZaMaster. Only the operation name and soap_action
        // distinguish the two.
        SoapObject soapresult = null;
        // Each call builds its own request, so concurrent calls for different UserEmpID values do
        // not interfere.
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("UserEmpID", UserEmpID);
        request.addProperty("Date", Date);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Failure yields null, as everywhere in this class.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 某时段员工打卡记录
    public static SoapObject KqJlOnDay(String nameSpace, String methodName,
                                       String TicketID, String EmpID, String Date, String CheckType, String Url, String soap_action) {
        // Adds CheckType after Date to the usual TicketID, EmpID and Date body.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("Date", Date);
        // CheckType is appended last. Like Date, it is an opaque string that is passed through
        // without checks.
        request.addProperty("CheckType", CheckType);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 人脸识别
    public static SoapObject CheckInOrOut(String nameSpace, String methodName,
                                          String TicketID, String EmpID, String jingdu, String weidu, String checktimeIMG, String Address, String Url, String soap_action) {
        // Sends location and image data in one request.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // jingdu and weidu are sent under the capitalized names Jingdu and Weidu. They are
        // adjacent String parameters, so passing them in the wrong order compiles and swaps the
        // coordinates.
        request.addProperty("Jingdu", jingdu);
        request.addProperty("Weidu", weidu);
        // checktimeIMG goes out under ImageBase64Str. This method does no encoding, so the caller
        // must pass an already encoded Base64 string, and the whole string is placed inline in the
        // XML body, so a large image makes a large request.
        request.addProperty("ImageBase64Str", checktimeIMG);
        // Address is added last, after the image.
        request.addProperty("Address", Address);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Because the body can be large, this call can take noticeably longer than the others,
            // and it still blocks the calling thread until it finishes or throws.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    /**
     * Sends an empty operation element with no parameters. Only nameSpace, methodName, Url and
     * soap_action affect the request.
     */
    public static SoapObject GetServerTimers(String nameSpace, String methodName, String Url, String soap_action) {
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        // The operation element is created with no children. The service is identified by
        // nameSpace, methodName and soap_action alone.
        SoapObject request = new SoapObject(nameSpace, methodName);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            ht.call(soap_action, envelope);
            // Whatever time data the service returns stays inside the returned SoapObject for the
            // caller to read.
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 获取个人工作记录
    public static SoapObject GetGzJl(String nameSpace, String methodName,
                                     String GongHao, String Date, String Url, String soap_action) {
        // Identifies the user by GongHao instead of the TicketID and EmpID pair, so no ticket
        // travels with this request.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        // The GongHao argument is sent under the element of the same name, followed by Date.
        request.addProperty("GongHao", GongHao);
        request.addProperty("Date", Date);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Blocking call, and null on any failure.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 个人设置安全密码
    public static SoapObject UpdateSafePassword(String nameSpace, String methodName,
                                                String username, String password, String Url, String soap_action) {
        // Sends a credential pair with no TicketID.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        // As in LoginUser, username maps to GongHao and password to PassWord.
        request.addProperty("GongHao", username);
        request.addProperty("PassWord", password);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            // Failures here only reach standard error, with no Log.e entry under TAG.
            e.printStackTrace();
        }
        return soapresult;
    }

    // 设备记录
    public static SoapObject GetSbJl(String nameSpace, String methodName, String GongHao, String Date, String Url, String soap_action) {
        // Same GongHao and Date body as GetGzJl. Only the operation named by the caller differs.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("GongHao", GongHao);
        request.addProperty("Date", Date);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // A null return covers both no data and a failed request.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 个人工作反馈
    public static SoapObject GetGzFx(String nameSpace, String methodName,
                                     String GongHao, String Date, String Url, String soap_action) {
        // A third method with the GongHao and Date body, alongside GetGzJl and GetSbJl.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("GongHao", GongHao);
        request.addProperty("Date", Date);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Same blocking call contract as the other methods.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 获取假期类型
    public static SoapObject KqJiaQinTypeData(String nameSpace, String TicketID, String EmpID, String Date, String JQType, String methodName,
                                              String Url, String soap_action) {
        // Argument order differs from the methods above: nameSpace comes first, but methodName comes
        // after the data fields. Every parameter is a String, so a misordered call still compiles.
        SoapObject soapresult = null;
        // A fresh transport for this call.
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("Date", Date);
        // JQType is appended after Date, so the body order is TicketID, EmpID, Date, JQType.
        request.addProperty("JQType", JQType);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 获取时间范围以内的请假天数或其时数
    public static SoapObject GetDaysHorusData(String nameSpace, String TicketID, String EmpID, String StartDate, String EndDate, String QjType,
                                              String DayOrHours, String methodName, String Url, String soap_action) {

        // methodName is the eighth of ten arguments here, after all six data fields.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // StartDate and EndDate are sent as given. Nothing checks that EndDate is not before
        // StartDate, so an inverted range reaches the service unchanged.
        request.addProperty("StartDate", StartDate);
        request.addProperty("EndDate", EndDate);
        request.addProperty("QjType", QjType);
        // DayOrHours is the last element and is passed through as an opaque string.
        request.addProperty("DayOrHours", DayOrHours);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Any result the service computes comes back inside the SoapObject. This method does
            // no arithmetic.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;

    }

    // 提交请假
    public static SoapObject SubmitQingjia(String nameSpace, String TicketID, String EmpID,
                                           String QJMode, String QJType, String StartDate, String EndDate,
                                           String Hours, String Days, String Reason, String methodName,
                                           String Url, String soap_action) {
        // Takes nine data fields before methodName, which is the eleventh argument. All are
        // Strings, so the compiler cannot catch a shifted argument.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // QJMode precedes QJType in the body, matching the parameter order.
        request.addProperty("QJMode", QJMode);
        request.addProperty("QJType", QJType);
        request.addProperty("StartDate", StartDate);
        request.addProperty("EndDate", EndDate);
        // Hours and Days are both sent as strings on every call. This method does not derive one
        // from the other or check that they agree.
        request.addProperty("Hours", Hours);
        request.addProperty("Days", Days);
        // Reason is the final element.
        request.addProperty("Reason", Reason);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 提交加班
    public static SoapObject SubmitJiaban(String nameSpace, String TicketID,
                                          String EmpID, String JBMode, String JBType, String Tiaoxiu,
                                          String StartDate, String EndDate, String Hours, String Days,
                                          String Reason, String methodName,
                                          String Url, String soap_action) {

        // Ten data fields come before methodName. Tiaoxiu sits between JBType and StartDate.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("JBMode", JBMode);
        request.addProperty("JBType", JBType);
        // Tiaoxiu is sent under its own name, right after JBType.
        request.addProperty("Tiaoxiu", Tiaoxiu);
        request.addProperty("StartDate", StartDate);
        request.addProperty("EndDate", EndDate);
        // As in SubmitQingjia, Hours and Days both go out unchanged, with no consistency check.
        request.addProperty("Hours", Hours);
        request.addProperty("Days", Days);
        request.addProperty("Reason", Reason);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Blocking call. On failure the submission's outcome is unknown to the caller, which
            // sees only null.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 提交补卡
    public static SoapObject SubmitBuka(String nameSpace, String TicketID,
                                        String EmpID, String BKMode, String BKType, String StartDate,
                                        String Reason, String methodName, String Url, String soap_action) {

        // The date for this request arrives as StartDate but is not sent under that name.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("BKMode", BKMode);// 往前还是往后
        request.addProperty("BKType", BKType);
        // The StartDate argument is sent under the element name Date, so renaming the element to
        // StartDate would change what the service receives.
        request.addProperty("Date", StartDate);
        request.addProperty("Reason", Reason);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Null on any exception, including a SOAP fault raised by the service.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }


    // 提交审批流
    public static SoapObject
    SubmitUnFlowBill(String nameSpace, String TicketID,
                     String EmpID, String BillType, String BillID, String SubmitType,
                     String methodName, String Url, String soap_action) {
        // Five data fields come before methodName. BillType, BillID and SubmitType are all Strings
        // and adjacent, so their order at call sites must match the signature.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        request.addProperty("BillType", BillType);
        request.addProperty("BillID", BillID);
        // SubmitType is appended last and passed through as an opaque string.
        request.addProperty("SubmitType", SubmitType);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    // 固定流发送审批
    public static SoapObject
    SubmitFlowCheckInfo(String nameSpace, String TicketID,
                        String EmpID, String FlowID, String CheckType, String Remark,
                        String methodName, String Url, String soap_action) {
        // Body order is TicketID, EmpID, FlowIDs, CheckType, Remark.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // The FlowID argument is sent under the plural element name FlowIDs. The string goes out
        // unchanged, with no splitting or checking here.
        request.addProperty("FlowIDs", FlowID);
        request.addProperty("CheckType", CheckType);
        request.addProperty("Remark", Remark);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Null on failure, as elsewhere.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    //根据帐号ID和时间获取工作流列表
    public static SoapObject GetFlowInfo(String TicketID, int EmpID, int FlowType, String StartDate, String EndDate,
                                         String nameSpace, String methodName, String Url, String soap_action) {
        // EmpID and FlowType are ints here, so they are boxed and written as integer values rather
        // than strings. nameSpace and methodName come after the data arguments.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        // Here nameSpace and methodName are the sixth and seventh arguments. The SoapObject still
        // takes them in namespace-then-name order.
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // FlowType is added right after EmpID. Both are boxed ints, so a caller cannot pass them
        // as strings to this method.
        request.addProperty("FlowType", FlowType);
        request.addProperty("StartDate", StartDate);
        request.addProperty("EndDate", EndDate);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Blocking call, returning null on failure.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    //获取常用邮件
    public static SoapObject GetEmpinfoRemark(String TicketID, int EmpID, String nameSpace, String methodName, String Url, String soap_action) {
        // TicketID comes first and is a String, while EmpID is an int here. GetFlowCheckInfoList
        // takes EmpID as a String instead.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        // The boxed int EmpID is serialized as a number rather than as a string.
        request.addProperty("EmpID", EmpID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }


    //获取自己发起工作流列表
    public static SoapObject GetMySubmitFlowInfo(String TicketID, int EmpID, int FlowType, String StartDate, String EndDate,
                                                 String nameSpace, String methodName, String Url, String soap_action) {
        // The parameter layout and body match GetFlowInfo exactly. Only the operation named by the
        // caller differs.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // FlowType follows EmpID as an int, as in GetFlowInfo.
        request.addProperty("FlowType", FlowType);
        request.addProperty("StartDate", StartDate);
        request.addProperty("EndDate", EndDate);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    //获取审批流处理详情
    public static SoapObject GetFlowCheckInfoList(String TicketID, String EmpID, String FlowID, String nameSpace, String methodName,
                                                  String Url, String soap_action) {
        // Both EmpID and FlowID are Strings here, unlike GetFlowInfo.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // FlowID is sent under the singular name FlowID, while SubmitFlowCheckInfo uses FlowIDs.
        request.addProperty("FlowID", FlowID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    //获取个人通知消息
    public static SoapObject GetServerMessage(String nameSpace, String TicketID, String EmpID, String AppInfo, String methodName,
                                              String Url, String soap_action) {
        // methodName is the fifth argument, after AppInfo.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // AppInfo is the third element, after TicketID and EmpID.
        request.addProperty("AppInfo", AppInfo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Blocking call. A null return means either no messages or a failed request.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    //获取版本号
    public static SoapObject CheckVersion(String nameSpace, String TicketID, String EmpID, String AppInfo, String methodName,
                                          String Url, String soap_action) {
        // Shares GetServerMessage's parameter layout, with methodName fifth.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        // AppInfo is passed through as given. Any version information in the reply stays inside
        // the returned SoapObject.
        request.addProperty("AppInfo", AppInfo);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    //获取公司公告列表
    public static SoapObject GetAnnInfoList(String nameSpace, String TicketID, String EmpID, String methodName, String Url,
                                            String soap_action) {
        // TicketID and EmpID only, with nameSpace first and methodName after the data fields.
        SoapObject soapresult = null;
        // A fresh transport per call.
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Null on any exception, as in every method here.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    /**
     * Same layout as GetAnnInfoList plus AnnID, which comes before methodName in the argument list.
     */
    public static SoapObject GetAnnContent(String nameSpace, String TicketID, String EmpID, String AnnID, String methodName, String Url,
                                           String soap_action) {
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;
        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);
        // AnnID is appended as the third element and sent as an opaque string.
        request.addProperty("AnnID", AnnID);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;
        try {
            // Blocking call. The announcement data comes back as children of the returned object.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
        }
        return soapresult;
    }

    //获取后台设置对应员工电子围栏的位置范围
    public static SoapObject EmpKqjlGeoFence(String nameSpace, String TicketID, String EmpID, String methodName, String Url,
                                             String soap_action) {
        // Same TicketID and EmpID body as GetAnnInfoList, with methodName fourth.
        SoapObject soapresult = null;
        HttpTransportSE ht = new HttpTransportSE(Url);
        ht.debug = true;

        SoapObject request = new SoapObject(nameSpace, methodName);
        request.addProperty("TicketID", TicketID);
        request.addProperty("EmpID", EmpID);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        try {
            // Blocking call. Run it off the main thread.
            ht.call(soap_action, envelope);
            if (envelope.getResponse() != null) {
                soapresult = (SoapObject) envelope.getResponse();
            } else {
                soapresult = null;
            }
        } catch (Exception e) {
            // Like the login methods, failures here only go to standard error, with no Log.e under
            // TAG.
            e.printStackTrace();
        }
        // Returns null on failure. Callers must null-check before reading any position or range
        // data from the result.
        return soapresult;

    }
}
