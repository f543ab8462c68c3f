import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The entries of a jar (a zip) held in memory. Names and sizes come from the central directory;
 * stored entries are read as they are and deflated ones inflated here (RFC 1951), since CLDC has
 * no java.util.zip.
 */
public final class b
{
  private static final int[] LENGTH_BASE = new int[29], LENGTH_EXTRA = new int[29],
    DISTANCE_BASE = new int[30], DISTANCE_EXTRA = new int[30];

  // The order in which a dynamic block gives the code lengths of its code length code.
  private static final int[] ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

  static
  {
    int length = 3, distance = 1;
    for (int i = 0; i < 30; i++)
    {
      if (i < 29)
      {
        LENGTH_EXTRA[i] = i < 8 || i == 28 ? 0 : (i - 4) >> 2;
        LENGTH_BASE[i] = i == 28 ? 258 : length;
        length += 1 << LENGTH_EXTRA[i];
      }
      DISTANCE_EXTRA[i] = i < 4 ? 0 : (i - 2) >> 1;
      DISTANCE_BASE[i] = distance;
      distance += 1 << DISTANCE_EXTRA[i];
    }
  }

  private byte[] zip;
  private int directory, entries;

  // The inflater's place in zip and its bits not used yet.
  private int position, bitBuffer, bitCount;

  b(byte[] jar) throws IOException
  {
    zip = jar;
    // The end of central directory record, searched from the back past any comment.
    int end = jar.length - 22;
    while (end >= 0 && number(end, 4) != 0x06054b50)
      end--;
    if (end < 0)
      throw new IOException("Not a jar file");
    entries = number(end + 10, 2);
    directory = number(end + 16, 4);
  }

  /**
   * The uncompressed byte length of that entry, or -1 where there is none.
   */
  int a(String name)
  {
    int entry = find(name);
    return entry < 0 ? -1 : number(entry + 24, 4);
  }

  /**
   * That entry's uncompressed content, or null where there is none.
   */
  InputStream a_3(String name) throws IOException
  {
    int entry = find(name);
    if (entry < 0)
      return null;
    int size = number(entry + 24, 4);
    int local = number(entry + 42, 4);
    position = local + 30 + number(local + 26, 2) + number(local + 28, 2);
    byte[] data = new byte[size];
    if (number(entry + 10, 2) == 0)
      System.arraycopy(zip, position, data, 0, size);
    else
      inflate(data);
    return new ByteArrayInputStream(data);
  }

  // The central directory record of that name, or -1.
  private int find(String name)
  {
    int entry = directory;
    for (int i = 0; i < entries; i++)
    {
      int nameLength = number(entry + 28, 2);
      if (new String(zip, entry + 46, nameLength).equals(name))
        return entry;
      entry += 46 + nameLength + number(entry + 30, 2) + number(entry + 32, 2);
    }
    return -1;
  }

  // A little-endian number of that many bytes.
  private int number(int at, int bytes)
  {
    int value = 0;
    for (int i = bytes - 1; i >= 0; i--)
      value = value << 8 | zip[at + i] & 0xff;
    return value;
  }

  private int bits(int count)
  {
    while (bitCount < count)
    {
      bitBuffer |= (zip[position++] & 0xff) << bitCount;
      bitCount += 8;
    }
    int value = bitBuffer & ((1 << count) - 1);
    bitBuffer >>>= count;
    bitCount -= count;
    return value;
  }

  /**
   * A canonical Huffman code from code lengths: the count of codes of each length and the symbols
   * in code order.
   */
  private static int[][] code(int[] lengths, int from, int symbols)
  {
    int[] count = new int[16], symbol = new int[symbols], offset = new int[16];
    for (int i = 0; i < symbols; i++)
      count[lengths[from + i]]++;
    for (int length = 1; length < 15; length++)
      offset[length + 1] = offset[length] + count[length];
    for (int i = 0; i < symbols; i++)
      if (lengths[from + i] != 0)
        symbol[offset[lengths[from + i]]++] = i;
    return new int[][] {count, symbol};
  }

  private int decode(int[][] code) throws IOException
  {
    int value = 0, first = 0, index = 0;
    for (int length = 1; length < 16; length++)
    {
      value |= bits(1);
      int count = code[0][length];
      if (value - first < count)
        return code[1][index + value - first];
      index += count;
      first = (first + count) << 1;
      value <<= 1;
    }
    throw new IOException("Bad deflate code");
  }

  private void inflate(byte[] out) throws IOException
  {
    bitBuffer = bitCount = 0;
    int written = 0, last;
    do
    {
      last = bits(1);
      int type = bits(2);
      if (type == 0)
      {
        // A stored block starts at the next byte, after its length and that length's complement.
        bitBuffer = bitCount = 0;
        int length = number(position, 2);
        System.arraycopy(zip, position + 4, out, written, length);
        position += 4 + length;
        written += length;
        continue;
      }
      int[] lengths = new int[320];
      int literals = 288, distances = 30;
      if (type == 1)
      {
        for (int i = 0; i < 320; i++)
          lengths[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : i < 288 ? 8 : 5;
      }
      else
      {
        literals = bits(5) + 257;
        distances = bits(5) + 1;
        int codeLengths = bits(4) + 4;
        for (int i = 0; i < codeLengths; i++)
          lengths[ORDER[i]] = bits(3);
        int[][] lengthCode = code(lengths, 0, 19);
        for (int i = 0; i < literals + distances;)
        {
          int symbol = decode(lengthCode);
          if (symbol < 16)
          {
            lengths[i++] = symbol;
            continue;
          }
          int repeat = symbol == 16 ? 3 + bits(2) : symbol == 17 ? 3 + bits(3) : 11 + bits(7);
          int length = symbol == 16 ? lengths[i - 1] : 0;
          while (repeat-- > 0)
            lengths[i++] = length;
        }
      }
      int[][] literalCode = code(lengths, 0, literals);
      int[][] distanceCode = code(lengths, literals, distances);
      for (int symbol; (symbol = decode(literalCode)) != 256;)
      {
        if (symbol < 256)
        {
          out[written++] = (byte) symbol;
          continue;
        }
        symbol -= 257;
        int length = LENGTH_BASE[symbol] + bits(LENGTH_EXTRA[symbol]);
        symbol = decode(distanceCode);
        int distance = DISTANCE_BASE[symbol] + bits(DISTANCE_EXTRA[symbol]);
        for (; length > 0; length--, written++)
          out[written] = out[written - distance];
      }
    }
    while (last == 0);
  }
}
