// Stand-in for the BGAQRCode library (cn.bingoogolapple.qrcode), which no registry serves: the
// kinds of code a QRCodeView decodes (ZXingView.setType).
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONLY_QR_CODE
}
