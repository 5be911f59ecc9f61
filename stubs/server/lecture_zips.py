#!/usr/bin/env python3
"""Builds the sample lecture zips the server stand-in serves (data/ministudy/lecture/jc/<year>/<sub>/<catalogId>.zip):
<catalogId>/cover.png (a solid placeholder) and <catalogId>/Web/<lecture_path> pages, for the catalogs in tiiku.db.
Run from the repository root: python3 stubs/server/lecture_zips.py"""
import struct, zipfile, zlib

def png(w, h, rgb):
	def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
	rows = (b'\0' + bytes(rgb) * w) * h
	return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')

def page(title, text):
	body = ''.join('<p>%s（%d）</p>' % (text, i) for i in range(1, 9))
	return '<html><head><meta charset="utf-8"><title>%s</title></head><body><h2>%s</h2>%s</body></html>' % (title, title, body)

# (year, sub, catalogId, cover colour, [(lecture_path, title, text)])
CATALOGS = [
	(2014, 1, 1, (0x1e, 0x88, 0xe5), [('1.htm', '第一章 总论', '会计是以货币为主要计量单位的经济管理活动'),
		('2.htm', '第二章 会计要素', '资产、负债、所有者权益、收入、费用和利润'),
		('3.htm', '第三章 账户', '账户是根据会计科目设置的记录工具')]),
	(2014, 2, 2, (0xe5, 0x39, 0x35), [('1.htm', '第一章 支付结算', '支付结算应遵循恪守信用、履约付款的原则')]),
]
for year, sub, cid, colour, pages in CATALOGS:
	with zipfile.ZipFile('stubs/server/data/ministudy/lecture/jc/%d/%d/%d.zip' % (year, sub, cid), 'w', zipfile.ZIP_DEFLATED) as z:
		z.writestr(zipfile.ZipInfo('%d/cover.png' % cid, (2014, 1, 1, 0, 0, 0)), png(30, 40, colour))
		for path, title, text in pages:
			z.writestr(zipfile.ZipInfo('%d/Web/%s' % (cid, path), (2014, 1, 1, 0, 0, 0)), page(title, text).encode('utf-8'), zipfile.ZIP_DEFLATED)
