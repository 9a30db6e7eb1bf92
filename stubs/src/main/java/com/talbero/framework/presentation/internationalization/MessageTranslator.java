// Stand-in for the Talbero framework's MessageTranslator: formats a message key with the texts of the modules'
// message files (host setting talbero.messages).
package com.talbero.framework.presentation.internationalization;

import com.talbero.framework.host.TalberoHost;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class MessageTranslator {

    private final Properties _texts = new Properties();

    public MessageTranslator() {
        for (String file : TalberoHost.setting("talbero.messages").split(",")) {
            try (InputStream in = MessageTranslator.class.getResourceAsStream("/" + file.trim())) {
                _texts.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The key's text with its {0}, {1}... replaced by the parameters; the key itself if it has no text. */
    public String getMessage(String inKey, Object[] inParms) {
        String text = _texts.getProperty(inKey);
        return text == null ? inKey : MessageFormat.format(text, inParms);
    }
}
