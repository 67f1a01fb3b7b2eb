package com.evrolia.hdt.toolchains.cadence.ncsim;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.toolchains.cadence.CadencePreferences;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pair;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class CadenceLibFileHelper {
  private static final Logger LOG = Logger.getLogger(CadenceLibFileHelper.class);
  
  public final static String CADENCE_HDL_VAR_FILE_NAME;
  
  public final static String CADENCE_LIB_FILE_NAME;
  
  private final static String[] strings;
  
  static {
    // strings are stored in two blocks of length-prefixed, XOR-encoded entries
    final String[] decoded = new String[17];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = ' ';
    int pos = -1;
    boolean secondPart = false;
    while (length > 0) {
      pos++;
      final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 7) {
          case 0:
            key = 94;
            break;
          case 1:
            key = 87;
            break;
          case 2:
            key = 159;
            break;
          case 3:
            key = 230;
            break;
          case 4:
            key = 72;
            break;
          case 5:
            key = 188;
            break;
          default:
            key = 176;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      decoded[index++] = new String(chars).intern();
      if ((pos += chunkLength) < length) {
        chunkLength = encoded.charAt(pos);
      } else if (!secondPart) {
        encoded = "";
        length = "".length();
        chunkLength = '\u0007';
        pos = -1;
        secondPart = true;
      } else {
        break;
      }
    }
    strings = decoded;
    CADENCE_HDL_VAR_FILE_NAME = strings[6];
    CADENCE_LIB_FILE_NAME = strings[3];
  }
  
  private final File file;
  
  private final Map<String,String> libraryFiles;
  
  public CadenceLibFileHelper(final File file) {
    Preconditions.checkArgument(file != null);
    this.file = file;
    this.libraryFiles = CollectionLiterals.<String, String>newHashMap();
    if (file.exists()) {
      this.read(file);
    }
  }
  
  public void read(final File file) {
    final boolean flag = CadenceNCSimUtils.flag;
    try {
      this.libraryFiles.clear();
      final Procedures.Procedure1<String> readEntry = (String it) -> {
        if (!it.startsWith("")) {
          final String[] libEntry = it.split(CadenceLibFileHelper.strings[14], 3);
          if (libEntry.length != 3) {
            return;
          }
          if (Objects.equal(libEntry[0], CadenceLibFileHelper.strings[10])) {
            this.libraryFiles.put(libEntry[1], libEntry[2]);
          }
        }
      };
      IterableExtensions.<String>forEach(ListExtensions.<String, String>map(Files.readLines(file, Charset.defaultCharset()), (String it) -> {
        return it.trim();
      }), readEntry);
    } catch (Throwable e) {
      if (e instanceof IOException) {
        CadenceLibFileHelper.LOG.error(CadenceLibFileHelper.strings[8], e);
      }
      throw Exceptions.sneakyThrow(e);
    }
  }
  
  public String mapLibrary(final Library library, final File libraryPath) {
    Preconditions.checkArgument(library != null);
    Preconditions.checkArgument(libraryPath != null);
    return this.libraryFiles.put(library.getLibraryName(), libraryPath.getAbsolutePath());
  }
  
  public void write() {
    final boolean flag;
    try {
      final String separator = System.getProperty(CadenceLibFileHelper.strings[5]);
      flag = CadenceNCSimUtils.flag;
      final Functions.Function1<Map.Entry<String, String>, String> toLine = (Map.Entry<String, String> it) -> {
        StringConcatenation line = new StringConcatenation();
        line.append(CadenceLibFileHelper.strings[15]);
        line.append(it.getKey());
        line.append(" ");
        line.append(it.getValue());
        return line.toString();
      };
      final String entries = Joiner.on(separator).join(IterableExtensions.<Map.Entry<String, String>, String>map(this.libraryFiles.entrySet(), toLine));
      final String content = CadenceLibFileHelper.strings[12] + separator + entries + separator;
      try {
        Files.write(content, file, Charset.defaultCharset());
      } catch (final Throwable t) {
        if (t instanceof IOException) {
          StringConcatenation message = new StringConcatenation();
          message.append(CadenceLibFileHelper.strings[1]);
          message.append(this.file.getAbsolutePath());
          CadenceLibFileHelper.LOG.error(message, t);
        }
        throw Exceptions.sneakyThrow(t);
      }
    } catch (final Throwable t) {
      throw Exceptions.sneakyThrow(t);
    }
  }
  
  public void initDefault(final String protodir) {
    this.libraryFiles.clear();
    final boolean flag = CadenceNCSimUtils.flag;
    final Pair<String,String> firstMapping = Pair.<String, String>of(CadenceLibFileHelper.strings[11], (protodir + CadenceLibFileHelper.strings[16]));
    final Pair<String,String> secondMapping = Pair.<String, String>of(CadenceLibFileHelper.strings[9], (protodir + CadenceLibFileHelper.strings[4]));
    final Pair<String,String> thirdMapping = Pair.<String, String>of(CadenceLibFileHelper.strings[2], (protodir + CadenceLibFileHelper.strings[7]));
    final Pair<String,String> fourthMapping = Pair.<String, String>of(CadenceLibFileHelper.strings[13], (protodir + CadenceLibFileHelper.strings[0]));
    this.libraryFiles.putAll(Collections.<String, String>unmodifiableMap(CollectionLiterals.<String, String>newHashMap(firstMapping, secondMapping, thirdMapping, fourthMapping)));
    if (CadencePreferences.instanceCount !=0)
    	CadenceNCSimUtils.flag = !flag;
  }
}
