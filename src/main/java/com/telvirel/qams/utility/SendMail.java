package com.telvirel.qams.utility;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the dashboard chart mail as an HTML body through the SMTP server named by the system
 * properties QAMS_SMTP_HOST and QAMS_SMTP_PORT (localhost and 25 when they are not passed).
 */
public class SendMail {

    private static final String MAIL_DOMAIN = "@company.example";

    /**
     * aRecipients : comma separated; the caller completes every name but the last one.
     * aSubject    : when empty, the chart title stands in for it.
     */
    public void sendToMail(String aHtml, String aRecipients, String aTitle, String aSubject) throws Exception {
        Properties sProps = new Properties();
        sProps.put("mail.smtp.host", System.getProperty("QAMS_SMTP_HOST", "localhost"));
        sProps.put("mail.smtp.port", System.getProperty("QAMS_SMTP_PORT", "25"));
        Session sSession = Session.getInstance(sProps);

        String sRecipients = aRecipients.trim();
        if (!sRecipients.endsWith(MAIL_DOMAIN)) {
            sRecipients += MAIL_DOMAIN;
        }

        MimeMessage sMessage = new MimeMessage(sSession);
        sMessage.setFrom(new InternetAddress("qams" + MAIL_DOMAIN));
        sMessage.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sRecipients));
        sMessage.setSubject(aSubject.equals("") ? aTitle : aSubject, "UTF-8");
        sMessage.setSentDate(new Date());
        sMessage.setContent(aHtml, "text/html; charset=UTF-8");
        Transport.send(sMessage);
    }
}
